/*
 * Glide bitmap transformation that scales and center-crops the source to fill exactly outWidth by
 * outHeight.
 */
package com.elrevia.mobads.plugin.pi.util.img;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 居中裁剪填满控件。
 */
public class CropTransform extends BitmapTransformation {

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A fixed string goes into the disk cache key, so results cached with this transform are
        // kept apart from other transforms; a change to its output needs a new string.
        messageDigest.update("CropTransform".getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // All instances are equal and share one hash code, so Glide's caches treat every
        // CropTransform as the same transform across requests.
        return o instanceof CropTransform;
    }

    @Override
    public int hashCode() {
        return CropTransform.class.hashCode();
    }
}
