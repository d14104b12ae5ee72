/*
 * Draws a ring whose arc fills from the bottom clockwise in proportion to progress over maxValue,
 * optionally with a gradient. The constructor reads XML attributes into colors and sizes.
 * onMeasure forces a square no larger than the screen, and onDraw derives the center and radius
 * from the laid-out width. setDuration drives progress from 0 to maxValue with a linear
 * ValueAnimator, and calls the finish listener on the update that reaches maxValue.
 */
package com.renlelia.miwu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.renlelia.miwu.R;

/**
 * @describe 自定义圆形进度条
 */
public class CountDownProgressBar extends View {

    private Paint paint;
    private TextPaint textPaint;
    /**
     * The denominator of the sweep: progress 25 of 100 gives a 90° arc.
     */
    private int maxValue = 100;
    private int progress;
    /**
     * Stroke width in pixels; the radius is also inset by half of it.
     */
    private int circleWidth;
    private int firstColor;
    private int secondColor = Color.WHITE;
    private int strokeColor = Color.BLUE;
    private int diameter;//直径
    private int specWidth;
    private int specHeight;
    /**
     * When true, the arc uses a LinearGradient over colorArray; otherwise it uses secondColor.
     */
    private boolean gradientEnabled = false;
    private boolean showText = false;
    private int centerX;
    private int radius;
    private ValueAnimator animator;
    private OnFinishListener finishListener;
    private int totalDuration;
    /**
     * Gradient colors, replaced through setColorArray.
     */
    private int[] colorArray = {Color.parseColor("#fffc00"), Color.parseColor("#ffffff")};
    private float sweepAngle;

    public CountDownProgressBar(Context context) {
        this(context, null);
    }

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CountDownProgressBar, defStyleAttr, 0
        );
        // Only attributes present in the XML are visited, so the defaults passed to the getters
        // rarely apply. A missing attribute leaves the field's initial value; for example,
        // circleWidth stays 0 and firstColor stays 0.
        int index = typedArray.getIndexCount();
        for (int i = 0; i < index; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.CountDownProgressBar_circleStrokeColor:
                    strokeColor = typedArray.getColor(attr, Color.WHITE);
                    break;
                case R.styleable.CountDownProgressBar_circleDiameter:
                    diameter = typedArray.getDimensionPixelSize(attr, (int) dpToPx(40));
                    break;
                case R.styleable.CountDownProgressBar_circleWidth:
                    circleWidth = typedArray.getDimensionPixelSize(attr, (int) dpToPx(6));
                    break;
                case R.styleable.CountDownProgressBar_circleFirstColor:
                    firstColor = typedArray.getColor(attr, Color.LTGRAY);
                    break;
                case R.styleable.CountDownProgressBar_circleGradient:
                    gradientEnabled = typedArray.getBoolean(attr, false);
                    break;
                case R.styleable.CountDownProgressBar_circleSecondColor:
                    secondColor = typedArray.getColor(attr, Color.WHITE);
                    break;
            }
        }
        typedArray.recycle();

        paint = new Paint();
        //开启抗锯齿
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The stroke width comes from the attribute here; setCircleWidth updates it later.
        paint.setStrokeWidth(circleWidth);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setDither(true);//防抖动

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          int desireWidth = getResources().getDisplayMetrics().widthPixels;
        int desireHeight = getResources().getDisplayMetrics().heightPixels;

        // An unspecified spec stands for the screen size; otherwise the spec size is used.
        specWidth = resolveSize(desireWidth, widthMeasureSpec);
        specHeight = resolveSize(desireHeight, heightMeasureSpec);
        // 取屏幕与测量尺寸中较小者，保持正方形
        int width = Math.min(desireWidth, specWidth);
        int height = Math.min(desireHeight, specHeight);

        // For example, exact specs of 200×300 on a 1080×1920 screen give min(1080,200)=200 and
        // min(1920,300)=300, so the view measures 200×200.
        width = height = Math.min(width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /*****
         *
         * getWidth() / 2圆心的x坐标
         * radius圆的半径
         * ***/

        centerX = getWidth() / 2;
        // The half-stroke inset keeps the stroke inside the view. For example, width 200 and
        // circleWidth 12 give center 100 and radius 94, so the stroke spans 88 to 100 from the
        // center.
        radius = (centerX - circleWidth / 2);
        drawRing(canvas, centerX, radius);
    }

    private void drawRing(Canvas canvas, int center, int radius) {

        // The shader is cleared so a gradient from the previous frame does not tint the background
        // circle.
        paint.setShader(null);
        //设置画笔颜色
        paint.setColor(firstColor);
        //设置画笔为空心
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center, center, radius, paint);
        //扇形的左上点和右下点
        RectF arcRect = new RectF(center - radius, center - radius, center + radius, center + radius);

        //线性渐变
        if (gradientEnabled) {
            // The gradient runs diagonally from the inset top-left to the inset bottom-right, and
            // CLAMP extends the end colors beyond those points.
            Shader shader = new LinearGradient(circleWidth, circleWidth, getMeasuredWidth() - circleWidth,
                    getMeasuredHeight() - circleWidth, colorArray, null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } else {    //纯色单色
            paint.setColor(secondColor);
        }

        paint.setShadowLayer(10, 2, 2, 0xffffffff);
        //设置扇形的边框是圆滑形状
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Drawing starts at 90°, which is the bottom of the circle, and sweeps clockwise; 50 of
        // 100 fills the left half.
        sweepAngle = (progress * 360.0f / (maxValue) * 1.0f);
        canvas.drawArc(arcRect, 90, sweepAngle, false, paint);
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    /**
     * Takes dp, unlike the XML attribute, which is in pixels. For example, 6 dp at density 2 gives
     * 12 px.
     */
    public void setCircleWidth(int circleWidth) {
        this.circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleWidth, getResources().getDisplayMetrics());
        paint.setStrokeWidth(this.circleWidth);
        invalidate();
    }

    /**
     * 空心圆环的颜色
     */
    public void setFirstColor(int firstColor) {
        // The next draw sets the paint color from the fields, so the field is what lasts.
        this.firstColor = firstColor;
        paint.setColor(this.firstColor);
        invalidate();
    }

    /**
     * 圆环扇形的颜色
     */
    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        paint.setColor(this.secondColor);
        invalidate();
    }

    /**
     * 渐变色
     */
    public void setColorArray(int[] colorArray) {
        this.colorArray = colorArray;
        invalidate();
    }

    /**
     * 最大进度
     */
    public void setMaxValue(int maxValue) {
        // The view is not redrawn here. The next setDuration runs its animator up to this value.
        this.maxValue = maxValue;
    }

    /**
     * 当前进度
     */
    public void setProgrress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 根据时长
     */
    public void setDuration(int duration, OnFinishListener finishListener) {
        // The listener is stored first, because the update listener reads the field and not a
        // captured copy.
        this.finishListener = finishListener;
        this.totalDuration = duration + 1000;
        // A reused animator is cancelled and restarted up to the current maxValue. Its update
        // listener reads the current finishListener field, so the new listener applies.
        if (animator != null) {
            animator.cancel();
            animator.setIntValues(0, maxValue);
        } else {
            animator = ValueAnimator.ofInt(0, maxValue);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Progress moves in whole steps. For example, a duration of 3000 ms with
                    // maxValue 100 reaches 100 at the end of the run, which triggers onFinish.
                    progress = (int) animation.getAnimatedValue();
                    invalidate();
                    if (maxValue == progress && CountDownProgressBar.this.finishListener != null) {
                        CountDownProgressBar.this.finishListener.onFinish();
                    }
                }
            });
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.setDuration(duration);
        animator.start();
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Uses the system display density and adds 0.5 so that an int cast rounds. For example, 5 dp
     * at density 1.5 gives 7.5 + 0.5 = 8.
     */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density + 0.5f;
    }
}
