/*
 * Text view that paints a rounded progress bar behind its own text. onDraw fills a grey rounded
 * background, then a blue gradient clipped to the progress fraction, then lets the text view draw
 * on top. progress is a 0–100 percentage read from the taskProgress attribute and changed through
 * the setProgress overloads, each of which invalidates to repaint.
 */
package com.renlelia.miwu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import com.demo.hjj.library.utils.DensityUtils;
import com.renlelia.miwu.R;

public class PrograssTextView extends AppCompatTextView {
    //进度条描边宽度
    private int strokeWidth = 4;
    //进度条背景色
    private int bgColor = Color.parseColor("#e0e0e0");
    private int progress = 0;
    private int radius;
    //进度条进度的渐变色
    private int[] gradientColors = {0xFF3B94E2, 0xFF55A8EF};

    private Paint progressPaint;
    private Paint bgPaint;


    public PrograssTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PrograssTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
       // The corner radius is a quarter of the height, passed through DensityUtils.dp2px with the context when
       // drawing.
       radius=h/4;
    }

    /**
     * Only bgPaint is fully set up here; progressPaint gets its shader on each draw.
     */
    public void init(AttributeSet attrs){
        TypedArray attributes =
                getContext().obtainStyledAttributes(attrs, R.styleable.HealthTaskTextView);
        progress = attributes.getInteger(R.styleable.HealthTaskTextView_taskProgress, 0);
        attributes.recycle();
        bgPaint = new Paint();
        progressPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
        // Calling super last keeps the text above both bars.
        super.onDraw(canvas);

    }

    private void drawBackground(Canvas canvas) {
        RectF mRectF = new RectF(strokeWidth / 2, strokeWidth / 2, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth);
        canvas.drawRoundRect(mRectF, DensityUtils.dp2px(getContext(), radius), DensityUtils.dp2px(getContext(), radius), bgPaint);
    }
    /**
     * Clips to the filled part, then draws the whole rounded rectangle, so the left end keeps its
     * rounded corners and the right end is cut straight. save and restore keep the clip from
     * reaching the text. Example: width 204 at progress 50 gives a fill edge at (204 − 4) × 0.5 =
     * 100.
     */
    private void drawProgress(Canvas canvas) {
        canvas.save();
        // The gradient spans only the filled width, so both colours appear at any nonzero
        // progress.
        LinearGradient shader = new LinearGradient(0, 0, (getMeasuredWidth() - strokeWidth) * (progress / 100f), 0, gradientColors, null, Shader.TileMode.REPEAT);
        progressPaint.setShader(shader);
        // Text colour is set to white on every draw, overriding any colour set elsewhere.
        setTextColor(getResources().getColor(R.color.white));
        RectF mRectF = new RectF(strokeWidth / 2, strokeWidth / 2, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth);
        RectF clipRectF = new RectF(strokeWidth / 2, strokeWidth / 2, (getMeasuredWidth() - strokeWidth) * (progress / 100f), getMeasuredHeight() - strokeWidth);
        //裁剪画布，形状为进度条形状
        canvas.clipRect(clipRectF);
        //绘制出进度条面积大小的圆角矩形，被裁剪后就成了进度条形状
        canvas.drawRoundRect(mRectF, DensityUtils.dp2px(getContext(), radius), DensityUtils.dp2px(getContext(), radius), progressPaint);
        canvas.restore();
    }

    /**
     * Also shows the number as the text.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        setText(""+this.progress);
        invalidate();
    }

    /**
     * Stores the remaining share (end − start) / end. Example: start 30 and end 120 give 90 / 120
     * = 0.75, so 75. With end 0 the float division gives NaN, which the cast turns into 0, or an
     * infinity, which the cast turns into an int extreme.
     */
    public void setProgress(int start,int end){
         this.progress= (int) (((float)(end-start)/end)*100);
         Log.e("progress",""+progress);
         setText(""+progress);
         invalidate();
    }
    public void setFillProgress(){
          // (100 − 0) / 100 gives 100, a full bar.
          setProgress(0,100);
    }

    /**
     * Stores the done share start / tatal, and unlike the other overloads leaves the text
     * unchanged. Example: 3 of 4 gives 75.
     */
    public void setProgress(long start,long tatal){
        this.progress= (int) (((float)start/tatal)*100);

        invalidate();
    }


}
