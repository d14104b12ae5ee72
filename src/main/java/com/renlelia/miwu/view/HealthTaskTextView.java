/*
 * Draws a text view as a rounded pill whose left part is filled with a gradient in proportion to
 * an integer progress value. The value comes from the taskProgress attribute and can later be
 * changed through the setProgress overloads, which call invalidate. On each draw, onDraw paints
 * the pale background, then the clipped gradient fill, then the text on top. Negative progress,
 * progress under 100 and progress of 100 or more each get their own gradient and text colour.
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
import com.demo.hjj.library.utils.TimeUtils;
import com.renlelia.miwu.R;

public class HealthTaskTextView extends AppCompatTextView {
    private Paint bgPaint;
    private Paint progressPaint;
    /**
     * Percentage-like value: below 0 selects the alert look, 0 to 99 a partial fill, and 100 or
     * more the complete look.
     */
    private int progress;
    /**
     * Pixel inset for every drawn rectangle: left and top are inset by half of it, right and
     * bottom by all of it.
     */
    private int strokeWidth = 4;
    private int bgColor = Color.parseColor("#F0F5F9");
    /**
     * Stays 0 until onSizeChanged runs after the first layout.
     */
    private int cornerRadius;

    /**
     * Two-colour gradient pairs, one for each progress state in drawProgress.
     */
    private int[] progressColors = new int[]{0xFF3B94E2, 0xFF55A8EF};
    private int[] alertColors = new int[]{0xFFEE6857, 0xFFE33F31};
    private int[] completeColors = new int[]{0xFFFDB813, 0xFFFFD700};


    public HealthTaskTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public HealthTaskTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A quarter of the height, which is then passed through dp2px at draw time, so the final
        // radius also scales with screen density.
        cornerRadius=h/4;
    }

    public void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HealthTaskTextView);
        // Missing attribute gives 0, so the view starts as an empty track.
        progress=typedArray.getInteger(R.styleable.HealthTaskTextView_taskProgress, 0);
        // The TypedArray must be recycled once the values are read.
        typedArray.recycle();

        bgPaint = new Paint();
        progressPaint=new Paint();
        bgPaint.setAntiAlias(true); //设置抗锯齿
        bgPaint.setDither(true); //设置防抖动
        bgPaint.setStrokeWidth(strokeWidth); //设置画笔的宽度
        bgPaint.setStyle(Paint.Style.FILL); //设置该画笔风格为实心填充
        bgPaint.setColor(bgColor);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
        // Calling super last draws the text over both rounded rectangles.
        super.onDraw(canvas);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRoundRect(new RectF(strokeWidth/ 2, strokeWidth / 2, getMeasuredWidth() - (strokeWidth), getMeasuredHeight() - (strokeWidth)),
                DensityUtils.dp2px(getContext(), cornerRadius), DensityUtils.dp2px(getContext(), cornerRadius), bgPaint);
    }

    private void drawProgress(Canvas canvas) {
        canvas.save();

        // Alert state: the gradient spans the full width and the clip covers the whole rectangle,
        // so the value of progress does not change the fill size.
        if(progress<0){
            LinearGradient linearGradient = new LinearGradient(0, 0, getMeasuredWidth() - (strokeWidth), 0, alertColors, null, Shader.TileMode.REPEAT);
            progressPaint.setShader(linearGradient);
            setTextColor(getResources().getColor(R.color.white));

            //clip画布,裁剪，save()和restore() 之间也叫一个快照吧,不懂的先去了解下canvas的save和restore机制
            RectF rectF=new RectF(strokeWidth/ 2, strokeWidth / 2, getMeasuredWidth() - (strokeWidth), getMeasuredHeight() - (strokeWidth));
            canvas.clipRect(new RectF(strokeWidth/ 2, strokeWidth / 2, getMeasuredWidth() - (strokeWidth), getMeasuredHeight() - (strokeWidth)));

            canvas.drawRoundRect(rectF,
                    DensityUtils.dp2px(getContext(), cornerRadius), DensityUtils.dp2px(getContext(), cornerRadius), progressPaint);

            canvas.restore();
        }else if (progress < 100) { //当进度未满时，使用渐变
            // The gradient ends at the filled width, so both colours always spread across the
            // visible part however small it is.
            LinearGradient linearGradient = new LinearGradient(0, 0,
                    (getMeasuredWidth() - (strokeWidth))* (progress / 100f), 0,
                    progressColors, null, Shader.TileMode.REPEAT);
            progressPaint.setShader(linearGradient);
            setTextColor(getResources().getColor(R.color.color_222222));

            //clip画布,裁剪，save()和restore() 之间也叫一个快照吧
            RectF rectF=new RectF(strokeWidth/ 2, strokeWidth / 2, getMeasuredWidth() - (strokeWidth), getMeasuredHeight() - (strokeWidth));
            // Only the clip's right edge follows progress, which keeps the rounded left end
            // intact; for example, with a width of 204 and progress 50 the clip runs from 2 to
            // 100.
            canvas.clipRect(new RectF(strokeWidth/ 2, strokeWidth / 2, ((getMeasuredWidth() - (strokeWidth)) * (progress / 100f)), getMeasuredHeight() - (strokeWidth)));

            canvas.drawRoundRect(rectF,
                    DensityUtils.dp2px(getContext(), cornerRadius), DensityUtils.dp2px(getContext(), cornerRadius), progressPaint);

            canvas.restore();
        } else { //当进度满时使用另一组渐变色
            LinearGradient linearGradient = new LinearGradient(0, 0,
                    (getMeasuredWidth() - (strokeWidth))* (progress / 100f), 0,
                    completeColors, null, Shader.TileMode.REPEAT);
            progressPaint.setShader(linearGradient);
            setTextColor(getResources().getColor(R.color.color_AF4300));

            //clip画布,裁剪，save()和restore() 之间也叫一个快照吧
            RectF rectF=new RectF(strokeWidth/ 2, strokeWidth / 2, getMeasuredWidth() - (strokeWidth), getMeasuredHeight() - (strokeWidth));
            // At exactly 100 the clip right edge equals the rectangle's right edge, so the whole
            // track is filled.
            canvas.clipRect(new RectF(strokeWidth/ 2, strokeWidth / 2, ((getMeasuredWidth() - (strokeWidth)) * (progress / 100f)), getMeasuredHeight() - (strokeWidth)));

            canvas.drawRoundRect(rectF,
                    DensityUtils.dp2px(getContext(), cornerRadius), DensityUtils.dp2px(getContext(), cornerRadius), progressPaint);

            canvas.restore();
        }
    }



    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
    public void setProgress(int minNum,int maxNum) {

        // Remaining share of maxNum as a percentage: for minNum 30 and maxNum 120 it gives 90
        // divided by 120 times 100, which is 75, and the text shows 30 formatted as seconds.
        this.progress=(int) (((maxNum-minNum)/(maxNum*1.0f))*100);
        Log.e("progress",progress+"");
        if(progress>=100){
            setText("立即领取");
        }else{
            setText(TimeUtils.formatSeconds( minNum));
         }
        invalidate();
    }

    public void setFillProgress() {
        // Gives (100 - 0) / 100 * 100 = 100, so the complete colours and the full-progress label
        // are shown.
        this.setProgress(0,100);
    }

    public void setProgress(long currenttime, long closetime) {
        // Direct ratio: currenttime 30 and closetime 120 give 25; the text is left unchanged.
        this.progress=(int) ((currenttime/(closetime*1.0f))*100);
        invalidate();
    }
}
