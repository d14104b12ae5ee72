/*
 * Holds two groups of static helpers: null-tolerant forwarders for each rewarded-video event, and
 * a failure router that takes any callback as Object and picks the format by instanceof. Every
 * forwarder wraps the host call in a catch of Throwable and passes the error to ErrorReporter, so
 * a faulty host callback never breaks the caller. The router hands an empty code string to typed
 * callbacks, and for the native format it goes through AdEventReporter, which also sends a fail
 * tracking event.
 */
package com.elrevia.mobads.plugin.events;

import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.stub.callback.BannerAdCallback;
import com.elrevia.mobads.stub.callback.IRewardVideoAdListener;
import com.elrevia.mobads.stub.callback.InterstitialAdCallback;
import com.elrevia.mobads.stub.callback.NativeAdCallback;
import com.elrevia.mobads.stub.callback.SplashAdCallback;

/**
 * 激励视频事件转给 IRewardVideoAdListener（可为 null），以及任一格式回调的失败通知。
 */
public final class AdErrorNotifier {

    /**
     * Message used by the one-argument onError when the caller gives no reason.
     */
    private static final String DEFAULT_ERROR = "ad load failed";

    private AdErrorNotifier() {
    }

    public static void onAdClick(IRewardVideoAdListener listener) {
        try {
            if (listener != null) {
                listener.onAdClick();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void onAdClosed(IRewardVideoAdListener listener) {
        try {
            if (listener != null) {
                listener.onAdClosed();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void onAdExpose(IRewardVideoAdListener listener) {
        try {
            if (listener != null) {
                listener.onAdExpose();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Video start, end and interrupt are forwarded the same way, with no tracking record.
     */
    public static void onVideoStart(IRewardVideoAdListener listener) {
        try {
            if (listener != null) {
                listener.onVideoStart();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void onVideoEnd(IRewardVideoAdListener listener) {
        try {
            if (listener != null) {
                listener.onVideoEnd();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void onVideoInterrupt(IRewardVideoAdListener listener) {
        try {
            if (listener != null) {
                listener.onVideoInterrupt();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Message comes before code here, in the same order as the listener's onError(msg, code).
     */
    public static void onError(IRewardVideoAdListener listener, String msg, String code) {
        try {
            if (listener != null) {
                listener.onError(msg, code);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void onError(Object callback) {
        onError(callback, DEFAULT_ERROR);
    }

    /**
     * 失败通知，按回调类型转发；错误码为空。
     */
    public static void onError(Object callback, String msg) {
        // Rewarded video is checked first; null or an object that matches no branch gets no
        // failure notice at all.
        if (callback instanceof IRewardVideoAdListener) {
            onError((IRewardVideoAdListener) callback, msg, "");
        } else if (callback instanceof SplashAdCallback) {
            SplashEvents.onAdFailed((SplashAdCallback) callback, msg, "");
        } else if (callback instanceof BannerAdCallback) {
            BannerEvents.onAdFailed((BannerAdCallback) callback, msg, "");
        } else if (callback instanceof InterstitialAdCallback) {
            InterstitialEvents.onAdFailed((InterstitialAdCallback) callback, msg, "");
        } else if (callback instanceof NativeAdCallback) {
            // Native failures also produce a fail tracking record; the null config, source and
            // codeId leave those keys out of the body, and the empty code reaches the host as -1
            // through toCode.
            AdEventReporter.onLoadFail((NativeAdCallback) callback, "", msg, null, null, null);
        }
    }
}
