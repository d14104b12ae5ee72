/*
 * Draws a circular progress indicator on a text view: an outline ring, the current progress number
 * centred as text, and an arc whose sweep is progress out of maxProgress. progressTask animates by
 * stepping progress by one per tick, up for type 1 and down for type 2, then calls the listener,
 * redraws and reposts itself until progress leaves the 0 to maxProgress range. stopAnimation, also
 * run on detach, cancels the pending tick. Every setter calls invalidate so its change shows on
 * the next draw.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna.ad.reward;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CircleProgressbar extends AppCompatTextView {
    /*最大值*/
    private int maxProgress = 100;
    /*外圈颜色*/
    private int outLineColor = Color.GRAY;
    /*外圈宽度*/
    private int outLineWidth = 4;
    /*进度颜色*/
    private int progressColor = Color.WHITE;
    /*进度条宽度*/
    private int progressLineWidth = 6;
    private Paint paint = new Paint();
    private RectF arcBounds = new RectF();
    /**
     * Starts at maxProgress to match the default type 2, which counts down to 0.
     */
    private int progress = maxProgress;
    /**
     * 1 counts up from 0 and 2 counts down from maxProgress; any other value leaves progress
     * unchanged on reset and on each tick.
     */
    private int progressType = 2;
    private long timeMillis = 0;
    private ProgressListener listener;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    /**
     * Pins a value into 0..maxProgress; with maxProgress 100, 120 becomes 100 and -3 becomes 0.
     */
    private int clampProgress(int progress) {
        if (progress > maxProgress) {
            progress = maxProgress;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    private void initPaint(Context context, AttributeSet attrs) {
        paint.setAntiAlias(true);
    }

    private void resetProgress() {
        switch (progressType) {
            case 1:
                progress = 0;
                break;
            case 2:
                progress = maxProgress;
                break;
        }
    }

    private int progressId = 0;

    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending post of this runnable, so at most one tick stays queued
            // after it reposts below.
            removeCallbacks(this);
            switch (progressType) {
                case 1:
                    progress++;
                    break;
                case 2:
                    progress--;
                    break;
            }
            // Stepping past an end, such as a countdown going from 0 to -1, is undone by clamping
            // and ends the loop with no listener call, redraw or repost.
            if (progress < 0 || progress > maxProgress) {
                progress = clampProgress(progress);
                return;
            }
            if (listener != null) {
                listener.onProgress(progressId, progress);
            }
            invalidate();
            // Spreads timeMillis over maxProgress steps with integer division: 5000 ms over 100
            // steps gives a 50 ms delay, so a full sweep takes about 5 seconds.
            postDelayed(this, timeMillis == 0 ? 500 : timeMillis / maxProgress);
        }
    };

    public void stopAnimation() {
        if (progressTask != null) {
            removeCallbacks(progressTask);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressType() {
        return progressType;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    final Rect bounds = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.left = 0;
        bounds.right = getWidth();
        bounds.top = 0;
        bounds.bottom = getHeight();
        // Radius is half the shorter side so the ring fits a non-square view; the halving is
        // integer division done before the float conversion.
        float arcRadius = ((bounds.height() > bounds.width() ? bounds.width() : bounds.height()) / 2);
        // draw out line
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), arcRadius - outLineWidth / 2, paint);

        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down and centres the glyphs vertically.
        float textY = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "", bounds.centerX(), textY, textPaint);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Insets the arc rectangle by half of both stroke widths; the rectangle follows the view's
        // full width and height, so a non-square view gives an oval arc.
        float progressLineOffset = (progressLineWidth + outLineWidth) / 2f;
        arcBounds.set(bounds.left + progressLineOffset, bounds.top + progressLineOffset,
                bounds.right - progressLineOffset, bounds.bottom - progressLineOffset);
        // The sweep starts at 0 degrees (three o'clock) and grows clockwise in proportion:
        // progress 25 of 100 gives 90 degrees.
        canvas.drawArc(arcBounds, 0, progress * 360f / maxProgress, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 最大值
     *
     * @param maxProgress
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        // Changing the maximum also resets progress to it, whatever progressType is set.
        progress = maxProgress;
        invalidate();
    }

    /**
     * 外圈颜色
     *
     * @param outLineColor
     */
    public void setOutLineColor(@ColorInt int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    /**
     * 外圈宽度
     *
     * @param outLineWidth
     */
    public void setOutLineWidth(@ColorInt int outLineWidth) {
        this.outLineWidth = outLineWidth;
        invalidate();
    }

    /**
     * 当前进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = clampProgress(progress);
        invalidate();
    }

    /**
     * 进度颜色
     *
     * @param progressColor
     */
    public void setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    /**
     * 设置进度条宽度
     *
     * @param progressLineWidth
     */
    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    /**
     * 进度动画 1：0增长到maxProgress 2：maxProgress递减至 0
     *
     * @param progressType
     */
    public void setProgressType(int progressType) {
        this.progressType = progressType;
        // Moves progress to the start of the chosen direction: 0 for type 1, maxProgress for type
        // 2.
        resetProgress();
        invalidate();
    }

    /**
     * 时间
     *
     * @param timeMillis
     */
    public void setTimeMillis(long timeMillis) {
        // A running animation uses the new value when it computes its next delay.
        this.timeMillis = timeMillis;
        invalidate();
    }
}
