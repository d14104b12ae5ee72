/*
 * Lazily creates one main-looper Handler under the class lock and posts runnables to it, so post
 * and postDelayed may be called from any thread.
 */
package com.elrevia.mobads.plugin.pi.util.async;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度。
 */
public final class Scheduler {

    private static Handler handler;

    private Scheduler() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    /**
     * Delay is in milliseconds and counts from the moment of posting.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }
}
