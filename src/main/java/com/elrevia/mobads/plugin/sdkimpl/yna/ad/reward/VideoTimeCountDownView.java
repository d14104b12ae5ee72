package com.elrevia.mobads.plugin.sdkimpl.yna.ad.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 视频倒计时：每秒减一并显示剩余秒数，到 0 时回调 onFinish。
 */
public class VideoTimeCountDownView extends TextView {

    public interface TimeCountDownListener {
        void onFinish();
    }

    private TimeCountDownListener listener;
    private int remainSeconds;
    private int durationMillis;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            remainSeconds--;
            showRemain();
            if (remainSeconds <= 0) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public VideoTimeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(TimeCountDownListener listener) {
        this.listener = listener;
    }

    /**
     * @param seconds 倒计时秒数
     * @param start   未使用
     */
    public void setTime(int seconds, int start) {
        this.remainSeconds = seconds;
        showRemain();
    }

    /** 倒计时总时长，毫秒 */
    public void setDuration(int millis) {
        this.durationMillis = millis;
    }

    /** 开始或继续 */
    public void start() {
        if (running || remainSeconds <= 0) {
            return;
        }
        running = true;
        postDelayed(tick, 1000);
    }

    public void pause() {
        running = false;
        removeCallbacks(tick);
    }

    public void stop() {
        pause();
        remainSeconds = 0;
    }

    private void showRemain() {
        setText(String.valueOf(Math.max(remainSeconds, 0)));
    }
}
