/*
 * Forwards each splash event to the host's SplashAdCallback; a null callback is skipped, and any
 * exception from the host is caught and given to ErrorReporter.
 */
package com.elrevia.mobads.plugin.events;

import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.stub.callback.SplashAdCallback;

/**
 * 开屏事件转给 SplashAdCallback（可为 null）。
 */
public final class SplashEvents {

    private SplashEvents() {
    }

    public static void onAdDismissed(SplashAdCallback callback) {
        try {
            if (callback != null) {
                callback.onAdDismissed();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Arguments pass through unchanged in (msg, code) order; AdErrorNotifier supplies an empty
     * code.
     */
    public static void onAdFailed(SplashAdCallback callback, String msg, String code) {
        try {
            if (callback != null) {
                callback.onAdFailed(msg, code);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Reached from AdEventNotifier.notifyShow for splash callbacks.
     */
    public static void onADExposure(SplashAdCallback callback) {
        try {
            if (callback != null) {
                callback.onADExposure();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void onAdClick(SplashAdCallback callback) {
        try {
            if (callback != null) {
                callback.onAdClick();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
