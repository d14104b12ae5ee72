/*
 * Runs one repeating task on the main looper. start cancels any previous task first, so at most
 * one timer runs app-wide. Each tick passes the current wall-clock milliseconds to the callback
 * and then schedules the next tick after periodMs.
 */
package com.renlelia.miwu.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 描述：全局定时器，回调在主线程
 */
public class TimerUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable task;

    public interface TimerCallback {
        void onTick(long time);
    }

    public static void start(long delayMs, final long periodMs, final TimerCallback callback) {
        cancel();
        task = new Runnable() {
            @Override
            public void run() {
                callback.onTick(System.currentTimeMillis());
                // The task reschedules itself only while it is still the current one. So a tick
                // that is already running when cancel or start is called does not bring the old
                // timer back.
                if (task == this) {
                    handler.postDelayed(this, periodMs);
                }
            }
        };
        handler.postDelayed(task, delayMs);
    }

    public static void cancel() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
