/*
 * A TextView countdown driven by its own posted Runnable. start schedules tick; each tick
 * subtracts the step just waited, redraws the rounded-up seconds, and either reschedules or stops
 * and calls onFinish.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna.ad.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 视频倒计时：按 setDuration 给的毫秒数倒计时，显示剩余秒数（向上取整），到 0 时回调 onFinish。
 */
public class VideoTimeCountDownView extends TextView {

    public interface TimeCountDownListener {
        void onFinish();
    }

    private TimeCountDownListener listener;
    private int remainMillis;
    private int stepMillis;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Trace for setDuration(2500): the ticks leave 1500 (shows 2) and then 500 (shows 1).
            // A final 500 ms step leaves 0, shows 0 and finishes.
            remainMillis -= stepMillis;
            showRemain();
            if (remainMillis <= 0) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                schedule();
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
        this.remainMillis = seconds * 1000;
        showRemain();
    }

    /** 倒计时总时长，毫秒 */
    public void setDuration(int millis) {
        this.remainMillis = millis;
        showRemain();
    }

    /** 开始或继续 */
    public void start() {
        // Does nothing while already running or when no time is left, so a second start never
        // queues a second tick chain.
        if (running || remainMillis <= 0) {
            return;
        }
        running = true;
        schedule();
    }

    public void pause() {
        // remainMillis is kept so start can resume, but the time already waited within the
        // cancelled step is not deducted.
        running = false;
        removeCallbacks(tick);
    }

    public void stop() {
        pause();
        // Unlike reaching zero, stop neither redraws the text nor calls onFinish.
        remainMillis = 0;
    }

    /** 下一次跳动：满一秒或剩下的不足一秒 */
    private void schedule() {
        stepMillis = Math.min(remainMillis, 1000);
        postDelayed(tick, stepMillis);
    }

    private void showRemain() {
        setText(String.valueOf((Math.max(remainMillis, 0) + 999) / 1000));
    }
}
