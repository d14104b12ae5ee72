/*
 * Forwards each banner event to the host's BannerAdCallback; a null callback is skipped, and any
 * exception from the host is caught and given to ErrorReporter, so callers can fire events without
 * guarding.
 */
package com.elrevia.mobads.plugin.events;

import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.stub.callback.BannerAdCallback;

/**
 * 横幅事件转给 BannerAdCallback（可为 null）。
 */
public final class BannerEvents {

    private BannerEvents() {
    }

    public static void onAdClicked(BannerAdCallback callback) {
        try {
            if (callback != null) {
                callback.onAdClicked();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void onAdExposure(BannerAdCallback callback) {
        try {
            if (callback != null) {
                callback.onAdExposure();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Reached from AdEventNotifier.notifyDismiss for banner callbacks, where dismissal is called
     * close.
     */
    public static void onAdClosed(BannerAdCallback callback) {
        try {
            if (callback != null) {
                callback.onAdClosed();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Arguments pass through unchanged in the callback's (msg, code) order; AdErrorNotifier calls
     * this with an empty code.
     */
    public static void onAdFailed(BannerAdCallback callback, String msg, String code) {
        try {
            if (callback != null) {
                callback.onAdFailed(msg, code);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
