/*
 * Forwards each interstitial event to the host's InterstitialAdCallback; a null callback is
 * skipped, and any exception from the host is caught and given to ErrorReporter instead of
 * reaching the caller.
 */
package com.elrevia.mobads.plugin.events;

import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.stub.callback.InterstitialAdCallback;

/**
 * 插屏事件转给 InterstitialAdCallback（可为 null）。
 */
public final class InterstitialEvents {

    private InterstitialEvents() {
    }

    /**
     * AdEventNotifier.notifyShow calls this right before onAdExposure, so the host gets both on a
     * show.
     */
    public static void onAdReceive(InterstitialAdCallback callback) {
        try {
            if (callback != null) {
                callback.onAdReceive();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void onAdExposure(InterstitialAdCallback callback) {
        try {
            if (callback != null) {
                callback.onAdExposure();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void onAdClicked(InterstitialAdCallback callback) {
        try {
            if (callback != null) {
                callback.onAdClicked();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Reached from AdEventNotifier.notifyDismiss for interstitial callbacks.
     */
    public static void onAdDismissed(InterstitialAdCallback callback) {
        try {
            if (callback != null) {
                callback.onAdDismissed();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Code is a string here, not an int; AdErrorNotifier passes an empty one.
     */
    public static void onAdFailed(InterstitialAdCallback callback, String msg, String code) {
        try {
            if (callback != null) {
                callback.onAdFailed(msg, code);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
