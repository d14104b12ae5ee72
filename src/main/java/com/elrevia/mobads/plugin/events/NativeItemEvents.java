/*
 * Forwards each single-item native event to the host's NativeAdItemCallback, skipping a null
 * callback and reporting any exception the host throws instead of passing it on.
 */
package com.elrevia.mobads.plugin.events;

import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.stub.callback.NativeAdItemCallback;

/**
 * 单条信息流的事件转给 NativeAdItemCallback（可为 null）。
 */
public final class NativeItemEvents {

    private NativeItemEvents() {
    }

    public static void onAdClick(NativeAdItemCallback callback) {
        try {
            if (callback != null) {
                callback.onAdClick();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Closing an item sends only this host notice; no tracking record is made here.
     */
    public static void onClosed(NativeAdItemCallback callback) {
        try {
            if (callback != null) {
                callback.onClosed();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Exposure is forwarded once per call; any once-only rule belongs to the caller.
     */
    public static void onADExposure(NativeAdItemCallback callback) {
        try {
            if (callback != null) {
                callback.onADExposure();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
