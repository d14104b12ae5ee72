/*
 * Rebuilds a rounded clip path whenever the size changes and applies it only around super.onDraw.
 * It has only the two-argument constructor, so it is created from layout XML.
 */
package com.demo.hjj.library.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.demo.hjj.library.utils.DensityUtils;

/**
 * 圆角 ImageView：按 6dp 圆角裁剪后绘制图片。
 */
public class RoundImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 6dp radius is converted to pixels once, at construction; at density 3 that is 18 px.
        radius = DensityUtils.dp2px(context, 6);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // reset() is needed because addRoundRect appends. Without it, each resize would add
        // another rectangle to the old path.
        clipPath.reset();
        rect.set(0, 0, w, h);
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving the canvas and restoring to that count limits the clip to the image drawing, so
        // anything drawn after onDraw is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
