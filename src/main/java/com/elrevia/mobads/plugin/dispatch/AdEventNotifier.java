/*
 * Routes show, click and dismiss events from a callback typed only as Object to the matching
 * per-format event class, picked by instanceof in a fixed order: splash, banner, interstitial,
 * then rewarded video. Each branch hands off to a helper that skips a null callback and reports
 * any exception, so these methods never throw because of the host's callback. An object that
 * matches none of the four types, including null, is ignored without notice.
 */
package com.elrevia.mobads.plugin.dispatch;

import com.elrevia.mobads.plugin.events.AdErrorNotifier;
import com.elrevia.mobads.plugin.events.BannerEvents;
import com.elrevia.mobads.plugin.events.InterstitialEvents;
import com.elrevia.mobads.plugin.events.SplashEvents;
import com.elrevia.mobads.stub.callback.BannerAdCallback;
import com.elrevia.mobads.stub.callback.IRewardVideoAdListener;
import com.elrevia.mobads.stub.callback.InterstitialAdCallback;
import com.elrevia.mobads.stub.callback.SplashAdCallback;

/**
 * 百度各格式的展示、点击、关闭事件，按回调类型转给对应的事件类。
 */
public final class AdEventNotifier {

    private AdEventNotifier() {
    }

    /**
     * If one object implemented more than one of these interfaces, only the first matching branch
     * would fire, so the order of the checks decides which host callback sees the event.
     */
    public static void notifyShow(Object callback) {
        if (callback instanceof SplashAdCallback) {
            SplashEvents.onADExposure((SplashAdCallback) callback);
        } else if (callback instanceof BannerAdCallback) {
            BannerEvents.onAdExposure((BannerAdCallback) callback);
        } else if (callback instanceof InterstitialAdCallback) {
            // Interstitial callbacks get a receive event immediately before exposure, so on each
            // show the host hears onAdReceive and onAdExposure back to back, in that order.
            InterstitialEvents.onAdReceive((InterstitialAdCallback) callback);
            InterstitialEvents.onAdExposure((InterstitialAdCallback) callback);
        } else if (callback instanceof IRewardVideoAdListener) {
            // Rewarded-video events go through AdErrorNotifier, which also holds the
            // rewarded-video forwarders.
            AdErrorNotifier.onAdExpose((IRewardVideoAdListener) callback);
        }
    }

    public static void notifyClick(Object callback) {
        if (callback instanceof SplashAdCallback) {
            SplashEvents.onAdClick((SplashAdCallback) callback);
        } else if (callback instanceof BannerAdCallback) {
            BannerEvents.onAdClicked((BannerAdCallback) callback);
        } else if (callback instanceof InterstitialAdCallback) {
            InterstitialEvents.onAdClicked((InterstitialAdCallback) callback);
        } else if (callback instanceof IRewardVideoAdListener) {
            AdErrorNotifier.onAdClick((IRewardVideoAdListener) callback);
        }
    }

    /**
     * Banner and rewarded video map dismissal to onAdClosed, while splash and interstitial use
     * onAdDismissed.
     */
    public static void notifyDismiss(Object callback) {
        if (callback instanceof SplashAdCallback) {
            SplashEvents.onAdDismissed((SplashAdCallback) callback);
        } else if (callback instanceof BannerAdCallback) {
            BannerEvents.onAdClosed((BannerAdCallback) callback);
        } else if (callback instanceof InterstitialAdCallback) {
            InterstitialEvents.onAdDismissed((InterstitialAdCallback) callback);
        } else if (callback instanceof IRewardVideoAdListener) {
            AdErrorNotifier.onAdClosed((IRewardVideoAdListener) callback);
        }
    }
}
