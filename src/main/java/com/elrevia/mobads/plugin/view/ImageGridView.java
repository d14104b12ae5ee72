/*
 * Lays out up to maxColumn ImageViews in one row from a list of URLs, each center-cropped and
 * loaded through ImageLoader.
 */
package com.elrevia.mobads.plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrevia.mobads.plugin.pi.util.img.ImageLoader;

import java.util.List;

/**
 * 一行最多 maxColumn 张图片，等宽，按 adw:adh 定高。
 */
public class ImageGridView extends LinearLayout {

    private int maxColumn = 3;
    private int margin;

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMaxColumn(int maxColumn) {
        // Clamped to at least 1, so the width division in setImages never divides by zero.
        this.maxColumn = Math.max(1, maxColumn);
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setImages(List<String> images, int adw, int adh, int maxWidth) {
        // Old images are cleared first, so an empty or null list leaves the row empty.
        removeAllViews();
        if (images == null || images.isEmpty()) {
            return;
        }
        int count = Math.min(images.size(), maxColumn);
        // Width is split over maxColumn, not over the image count. With maxWidth 1000, margin 10
        // and 3 columns each image is 326 wide, and adw 16 with adh 9 gives a height of 183.
        int width = (maxWidth - margin * (maxColumn - 1)) / maxColumn;
        int height = adw > 0 && adh > 0 ? width * adh / adw : width;
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(width, height);
            lp.leftMargin = i == 0 ? 0 : margin;
            addView(imageView, lp);
            ImageLoader.load(images.get(i), imageView);
        }
    }
}
