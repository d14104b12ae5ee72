/*
 * Loads a remote image into an ImageView through Glide, optionally with a bitmap transformation
 * such as RoundTransform.
 */
package com.elrevia.mobads.plugin.pi.util.img;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.elrevia.mobads.plugin.report.ErrorReporter;

/**
 * 网络图片加载（Glide）。
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(String url, ImageView imageView) {
        load(url, imageView, null);
    }

    /**
     * Returns at once for an empty URL or a null view, and a null transform means default options.
     * Any throwable while building or starting the request goes to ErrorReporter, so callers never
     * see it.
     */
    public static void load(String url, ImageView imageView, BitmapTransformation transform) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        try {
            RequestOptions options = transform == null ? new RequestOptions() : RequestOptions.bitmapTransform(transform);
            Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
