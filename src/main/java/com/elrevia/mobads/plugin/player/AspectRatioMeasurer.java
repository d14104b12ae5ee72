/*
 * Computes the width and height a video surface should take inside the measure specs its parent
 * gives it, from the video's pixel size, its rotation and a numeric scaling mode. Callers set the
 * video size, rotation and mode, call measure with the specs, and then read getMeasuredWidth and
 * getMeasuredHeight, which keep the last result until the next measure call. For rotations of 90
 * and 270 the two specs are swapped before any math, so the result is in the video's unrotated
 * frame. The scaling modes only shape the result when both specs are AT_MOST; other spec
 * combinations follow fixed-size or natural-size rules that ignore the mode.
 */
package com.elrevia.mobads.plugin.player;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 视频播放器屏幕宽高比计算
 */
public final class AspectRatioMeasurer {

    private WeakReference<View> viewRef;
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    private int measuredWidth;
    private int measuredHeight;
    private int sarNum;
    private int sarDen;

    /**
     * Mode 3 takes the raw specs, 4 forces 16:9, 5 forces 4:3, 1 fills and overflows, 0 fits
     * inside the specs, and any other value fits without growing past the video's own size.
     */
    private int aspectRatioMode = 0;

    public AspectRatioMeasurer(View view) {
        viewRef = new WeakReference<>(view);
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public void setAspectRatioMode(int aspectRatioMode) {
        this.aspectRatioMode = aspectRatioMode;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // Swapping lets the width spec bound the video's own height once it is shown turned by 90
        // or 270 degrees, so a 1080x1920 slot is measured as 1920x1080.
        if (videoRotation == 90 || videoRotation == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }

        // defaults, kept when the video size is not known yet
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectRatioMode == 3) {
            // match parent: take the raw measure specs
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        } else if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                // Example: AT_MOST specs of 1080x1920 give a spec ratio of 0.5625.
                float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                float displayAspectRatio;
                switch (aspectRatioMode) {
                    case 4:
                        //16:9缩放
                        displayAspectRatio = 16.0f / 9.0f;
                        if (videoRotation == 90 || videoRotation == 270)
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        break;
                    case 5:
                        //4:3缩放
                        displayAspectRatio = 4.0f / 3.0f;
                        if (videoRotation == 90 || videoRotation == 270)
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        break;
                    default:
                        //原始比例
                        displayAspectRatio = (float) videoWidth / (float) videoHeight;
                        if (sarNum > 0 && sarDen > 0)
                            displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                        break;
                }

                // A 1920x1080 video has a ratio of about 1.778, above the 0.5625 of 1080x1920
                // specs, so this is true and the width becomes the limiting side.
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                switch (aspectRatioMode) {
                    case 0:
                    case 4:
                    case 5: {
                        // Example: width 1080 and height (int)(1080/1.778) = 607, leaving free
                        // space above and below.
                        if (shouldBeWider) {
                            // too wide, fit to the widthSpecSize
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        } else {
                            // too high, fit to the heightSpecSize
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        }
                    }
                    break;
                    // Mode 1 fits to the other side, so the same video gets height 1920 and width
                    // (int)(1920*1.778) = 3413, wider than the spec.
                    case 1: {
                        // fill the spec, overflowing on the other side
                        if (shouldBeWider) {
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        } else {
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        }
                    }
                    break;
                    // Clamping to the video's own size stops upscaling: a 640x360 video in
                    // 1080x1920 specs stays 640 wide and 360 high.
                    default: {
                        if (shouldBeWider) {
                            // too wide, fit to the widthSpecSize
                            width = Math.min(videoWidth, widthSpecSize);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            // too high, fit to the heightSpecSize
                            height = Math.min(videoHeight, heightSpecSize);
                            width = (int) (height * displayAspectRatio);
                        }
                    }
                    break;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // the size is fixed
                width = widthSpecSize;
                height = heightSpecSize;

                // adjust size based on aspect ratio
                if (videoWidth * height < width * videoHeight) {
                    // Cross-multiplying compares the two ratios without division; here the video
                    // is narrower than the box, so only the width shrinks.
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    // Example: exact 1000x1000 specs and a 1920x1080 video give height
                    // 1000*1080/1920 = 562 by integer division.
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                width = widthSpecSize;
                // Example: exact width 720 with a 1920x1080 video gives height 405, cut to the
                // AT_MOST height when that is smaller, which then gives up the ratio.
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                width = videoWidth * height / videoHeight;
                height = heightSpecSize;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    width = widthSpecSize;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                width = videoWidth;
                height = videoHeight;
                // The height cap runs first and the width cap second, so a width cut can shrink
                // the height again; each cap keeps the ratio up to integer rounding.
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // too tall, decrease both width and height
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                }

                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // too wide, decrease both width and height
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }

        measuredWidth = width;
        measuredHeight = height;
    }

}
