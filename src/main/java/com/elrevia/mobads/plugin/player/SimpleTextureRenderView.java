/*
 * A TextureView for video whose measured size comes from an AspectRatioMeasurer it owns. The
 * setters for video size, scaling mode and rotation update the measurer and call requestLayout;
 * onMeasure then asks the measurer for the size and applies it with setMeasuredDimension.
 * Accessibility events and node info report this class's name.
 */
package com.elrevia.mobads.plugin.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 简化版的视频播放屏幕
 */
@TargetApi(14)
public class SimpleTextureRenderView extends TextureView {

    private AspectRatioMeasurer measurer;

    public SimpleTextureRenderView(Context context) {
        super(context);
        init(context);
    }

    public SimpleTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleTextureRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleTextureRenderView(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
        init(context);
    }

    /**
     * Every constructor goes through init, so the measurer exists before any setter or onMeasure
     * runs.
     */
    private void init(Context context) {
        measurer = new AspectRatioMeasurer(this);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are ignored, leaving the measurer's last size and the current layout
        // untouched.
        if (videoWidth > 0 && videoHeight > 0) {
            measurer.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SimpleTextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(SimpleTextureRenderView.class.getName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called; the measurer's result is the only size this view sets.
        try {
            measurer.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measurer.getMeasuredWidth(), measurer.getMeasuredHeight());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The value becomes the measurer's mode, for example 4 for 16:9 or 5 for 4:3.
     */
    public void setAspectRatio(int aspectRatio) {
        measurer.setAspectRatioMode(aspectRatio);
        requestLayout();
    }

    /**
     * Stored in the measurer so its specs are swapped for 90 and 270, and also applied to the view
     * itself as a rotation; a relayout applies the swapped specs.
     */
    public void setVideoRotation(int videoRotation) {
        measurer.setVideoRotation(videoRotation);
        setRotation(videoRotation);
        requestLayout();
    }

}
