/*
 * A Glide transformation that rounds a bitmap's corners with a fixed pixel radius via
 * TransformationUtils.roundedCorners. The radius is its only state, and it also drives the cache
 * key and equality.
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
 * 圆角图片。
 */
public class RoundTransform extends BitmapTransformation {

    private final int radius;

    /**
     * @param radius 圆角半径，px
     * @param margin 未使用
     */
    public RoundTransform(int radius, int margin) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    /**
     * The key text includes the radius, so disk-cached results for radius 8 and radius 16 never
     * share an entry.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("RoundTransform" + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash follow the radius alone, which Glide relies on to reuse memory-cached
        // results for equal transformations.
        return o instanceof RoundTransform && ((RoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return 31 * RoundTransform.class.hashCode() + radius;
    }
}
