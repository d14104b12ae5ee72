package com.elrevia.mobads.plugin.dispatch;

import android.view.ViewGroup;

import com.elrevia.mobads.plugin.events.AdErrorNotifier;
import com.elrevia.mobads.plugin.events.AdEventReporter;
import com.elrevia.mobads.plugin.events.BannerEvents;
import com.elrevia.mobads.plugin.events.InterstitialEvents;
import com.elrevia.mobads.plugin.events.SplashEvents;
import com.elrevia.mobads.stub.FlowInfoItem;
import com.elrevia.mobads.stub.callback.BannerAdCallback;
import com.elrevia.mobads.stub.callback.IRewardVideoAdListener;
import com.elrevia.mobads.stub.callback.InterstitialAdCallback;
import com.elrevia.mobads.stub.callback.NativeAdCallback;
import com.elrevia.mobads.stub.callback.SplashAdCallback;

import java.util.List;

/**
 * 百度各格式的展示、点击、关闭事件，按回调类型转给对应的事件类。
 */
public final class AdEventNotifier {

    private AdEventNotifier() {
    }

    public static void notifyShow(Object callback) {
        if (callback instanceof SplashAdCallback) {
            SplashEvents.onADExposure((SplashAdCallback) callback);
        } else if (callback instanceof BannerAdCallback) {
            BannerEvents.onAdExposure((BannerAdCallback) callback);
        } else if (callback instanceof InterstitialAdCallback) {
            InterstitialEvents.onAdReceive((InterstitialAdCallback) callback);
            InterstitialEvents.onAdExposure((InterstitialAdCallback) callback);
        } else if (callback instanceof IRewardVideoAdListener) {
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

    /** 激励视频播放完成 */
    public static void notifyReward(IRewardVideoAdListener listener, String extra) {
        AdErrorNotifier.onVideoEnd(listener);
    }

    public static void notifyNativeLoaded(NativeAdCallback callback, String placeId, List<FlowInfoItem> items, ViewGroup.LayoutParams params) {
        AdEventReporter.onLoadSuccess(callback, items);
    }
}
