/*
 * Static helpers each create one ad object from the com.qq.e SDK (splash, banner, interstitial,
 * native express or reward video), attach an anonymous listener, and start the request. Each
 * listener turns SDK callbacks into calls on the plugin's event classes, so callers only ever see
 * those events. Where a listener must reach the ad object created in the same statement, the
 * object is kept in a one-element array that the listener captures. Native express results are
 * wrapped in NativeExpressItem and stored as a tag on their views, so the per-view callbacks can
 * find the wrapper and its listener. No state is shared between calls; each call's listener holds
 * only its own callback and flags.
 */
package com.elrevia.mobads.plugin.sdkimpl.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.plugin.events.AdErrorNotifier;
import com.elrevia.mobads.plugin.events.AdEventReporter;
import com.elrevia.mobads.plugin.events.BannerEvents;
import com.elrevia.mobads.plugin.events.InterstitialEvents;
import com.elrevia.mobads.plugin.events.NativeEvents;
import com.elrevia.mobads.plugin.events.SplashEvents;
import com.elrevia.mobads.plugin.sdkimpl.ResourceIds;
import com.elrevia.mobads.stub.FlowInfoItem;
import com.elrevia.mobads.stub.callback.BannerAdCallback;
import com.elrevia.mobads.stub.callback.IRewardVideoAdListener;
import com.elrevia.mobads.stub.callback.InterstitialAdCallback;
import com.elrevia.mobads.stub.callback.NativeAdCallback;
import com.elrevia.mobads.stub.callback.SplashAdCallback;

import java.util.ArrayList;
import java.util.List;

public class GdtAds {


    /**
     * Shows a splash ad in adContainer. Dismiss, failure, exposure and click are forwarded to
     * SplashEvents. The present and tick callbacks forward nothing.
     */
    public static void showSplash(Activity activity, View gdtSkipView, ViewGroup adContainer, String appId, String adId, final SplashAdCallback callback) {
        // The container is cleared first so earlier content is not left under the new splash.
        adContainer.removeAllViews();
        SplashAD splashAD = new SplashAD(activity, gdtSkipView, appId, adId, new SplashADListener() {


            @Override
            public void onADDismissed() {
                SplashEvents.onAdDismissed(callback);
            }

            @Override
            public void onNoAD(AdError adError) {

                // A null AdError still produces a failure event, with code "0" and message
                // "unknown err". Otherwise the SDK's code is turned into a string; code 123
                // becomes "123".
                String errCode = "0";
                String errMsg = "";
                if (adError != null) {
                    errMsg = adError.getErrorMsg();
                    errCode = adError.getErrorCode() + "";
                } else {
                    errMsg = "unknown err";
                }
                SplashEvents.onAdFailed(callback, errMsg, errCode);
            }


            @Override
            public void onADPresent() {

            }

            @Override
            public void onADExposure() {
                //广告曝光
                SplashEvents.onADExposure(callback);
            }


            @Override
            public void onADTick(long millisUntilFinished) {
                //广告倒计时数秒

            }

            @Override
            public void onADClicked() {
                SplashEvents.onAdClick(callback);
                //广告点击
            }
        }, 0);
        // Fetching and showing happen in this one call, so no separate show step follows when the
        // ad arrives.
        splashAD.fetchAndShowIn(adContainer);

    }


    /**
     * Creates a banner view, puts it into adContainerRef and starts loading it. sliderShowTime
     * goes straight to the SDK's setRefresh; BannerLoader always passes 30. Every callback reaches
     * BannerLoader's BannerAdCallback, where a failure starts the fallback chain and an exposure
     * schedules a reload.
     */
    public static void showBanner(String appId, String placementId, Activity activity, ViewGroup adContainerRef, int sliderShowTime, final BannerAdCallback callback) {
        // The array lets onADClosed destroy the banner even though the listener is built inside
        // the same expression that creates it.
        final UnifiedBannerView[] baner = new UnifiedBannerView[1];
        baner[0] = new UnifiedBannerView(activity, appId, placementId, new UnifiedBannerADListener() {

            // These flags live in this one listener and are never reset. Failure is reported at
            // most once, and never after an exposure. Exposure is reported at most once. As a
            // result, this banner view cannot push the caller into the fallback or refresh path a
            // second time.
            boolean failed = false;
            boolean exposed = false;

            @Override
            public void onNoAD(AdError adError) {

                if (failed || exposed) {
                    return;
                }
                failed = true;
                String errCode = "0";
                String errMsg = "";
                if (adError != null) {
                    errMsg = adError.getErrorMsg();
                    errCode = adError.getErrorCode() + "";
                } else {
                    errMsg = "unknown err";
                }

                BannerEvents.onAdFailed(callback, errMsg, errCode);
            }

            @Override
            public void onADReceive() {

            }

            @Override
            public void onADExposure() {
                if (exposed) {
                    return;
                }
                exposed = true;
                BannerEvents.onAdExposure(callback);


            }

            // The banner is destroyed before the caller is told it closed.
            @Override
            public void onADClosed() {
                if (baner[0] != null) {
                    baner[0].destroy();
                }
                BannerEvents.onAdClosed(callback);
            }

            @Override
            public void onADClicked() {
                BannerEvents.onAdClicked(callback);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        // The refresh interval must be set before loadAD below.
        baner[0].setRefresh(sliderShowTime);
        // Earlier banner views in the container are destroyed, not just detached. Children of
        // other types are only removed by removeAllViews.
        for (int i = 0; i < adContainerRef.getChildCount(); i++) {
            View child = adContainerRef.getChildAt(i);
            if (child instanceof UnifiedBannerView) {
                ((UnifiedBannerView) child).destroy();
            }


        }
        adContainerRef.removeAllViews();
        // The view is attached before loadAD, so the loaded ad has a container to render into.
        adContainerRef.addView(baner[0]);
        baner[0].loadAD();


    }

    /**
     * Loads an interstitial and shows it as soon as it is received. The one-element array lets
     * onADReceive and onADClosed reach the ad object.
     */
    public static void showInterstitial(String appId, String placementId, final Activity activity, final InterstitialAdCallback callback) {
        final UnifiedInterstitialAD[] interstitialAD = new UnifiedInterstitialAD[1];

        interstitialAD[0] = new UnifiedInterstitialAD(activity, appId, placementId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                try {
                    // The ad is not shown if the activity is finishing. onAdReceive is still
                    // reported in that case.
                    if (interstitialAD[0] != null && !activity.isFinishing()) {
                        interstitialAD[0].show();
                    }
                    InterstitialEvents.onAdReceive(callback);
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }

            }


            @Override
            public void onADExposure() {
                InterstitialEvents.onAdExposure(callback);
            }

            @Override
            public void onADClicked() {
                InterstitialEvents.onAdClicked(callback);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                try {
                    // The ad is destroyed on close before the dismissal is reported.
                    if (interstitialAD[0] != null) {
                        interstitialAD[0].destroy();
                    }
                    InterstitialEvents.onAdDismissed(callback);
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }

            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                // The failure payload is built the same way as for splash: code "0" and "unknown
                // err" when the AdError is null.
                String errCode = "0";
                String errMsg = "";
                if (adError != null) {
                    errMsg = adError.getErrorMsg();
                    errCode = adError.getErrorCode() + "";
                } else {
                    errMsg = "unknown err";
                }

                InterstitialEvents.onAdFailed(callback, errMsg, errCode);
            }
        });


        interstitialAD[0].loadAD();
    }

    /**
     * Requests count native express ads sized full width with automatic height. The second id,
     * appId, is the value passed to every native event as the code id. Each loaded view is wrapped
     * and tagged here. The later render, exposure, click and close callbacks read that tag back to
     * reach the item's listener.
     */
    public static void loadNativeExpress(String appKey, String appId, Context context, int count, NativeAdCallback callback, AdConfig adConfig, String source) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adSize, appKey, appId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                try {
                    String message = "";
                    // This path uses different defaults from the other ad types. A null AdError
                    // gives code "-1" and an empty message.
                    int code = -1;
                    if (adError != null) {
                        code = adError.getErrorCode();
                        message = adError.getErrorMsg();
                    }

                    AdEventReporter.onLoadFail(callback, code + "", message, adConfig, source, appId);
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }

            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {

                // Stays null when the SDK returns a null or empty list, so onLoadSuccess gets
                // null, not an empty list.
                List<FlowInfoItem> adItems = null;

                try {

                    // A null or empty list still reaches onLoadSuccess, with null items.
                    if (null != list && !list.isEmpty()) {
                        adItems = new ArrayList<FlowInfoItem>();
                        for (NativeExpressADView adView : list) {
                            NativeExpressItem item = new NativeExpressItem(adView);
                            // the item is kept on the view so later callbacks can find it
                            adView.setTag(ResourceIds.getFlowInfoTagKeyResId(context), item);
                            adItems.add(item);
                        }
                    }
                    AdEventReporter.onLoadSuccess(callback, adItems);

                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                try {
                    // Views without a FlowInfoItem tag produce no event. Only views wrapped in
                    // onADLoaded can be matched to a listener.
                    Object itemObj = nativeExpressADView.getTag(ResourceIds.getFlowInfoTagKeyResId(context));
                    if (itemObj instanceof FlowInfoItem) {
                        FlowInfoItem item = (FlowInfoItem) itemObj;
                        NativeEvents.onAdFailed(item.getListener(), "onRenderFail", adConfig, source, appId);
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }

            }


            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                try {
                    Object itemObj = nativeExpressADView.getTag(ResourceIds.getFlowInfoTagKeyResId(context));
                    // The cast is to NativeExpressItem because isPending exists only there. The
                    // exposure is forwarded only while the item's pending flag is still true.
                    // NativeExpressItem.render clears that flag after it calls adView.render().
                    if (itemObj instanceof NativeExpressItem) {
                        NativeExpressItem item = (NativeExpressItem) itemObj;
                        if (item.isPending()) {
                            NativeEvents.onAdExposure(item.getListener(), adConfig, source, appId);
                        }
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }


            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                try {
                    Object itemObj = nativeExpressADView.getTag(ResourceIds.getFlowInfoTagKeyResId(context));
                    if (itemObj instanceof FlowInfoItem) {
                        FlowInfoItem item = (FlowInfoItem) itemObj;
                        NativeEvents.onAdClicked(item.getListener(), adConfig, source, appId);
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                try {
                    Object itemObj = nativeExpressADView.getTag(ResourceIds.getFlowInfoTagKeyResId(context));
                    if (itemObj instanceof FlowInfoItem) {
                        FlowInfoItem item = (FlowInfoItem) itemObj;
                        NativeEvents.onAdClosed(item.getListener(), adConfig, source);
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });


        // All video settings are applied before loadAD, so they are in place when the request is
        // made.
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(2).setAutoPlayMuted(true).build());
        nativeExpressAD.setMaxVideoDuration(60);
        nativeExpressAD.setVideoPlayPolicy(2);
        // count is the number of ads asked for. Whatever the SDK returns arrives as the list in
        // onADLoaded.
        nativeExpressAD.loadAD(count);
    }

    /**
     * Loads a reward video and shows it once onADLoad fires. Exposure, click, video completion,
     * close and error go to AdErrorNotifier. The cache, show and reward callbacks forward nothing.
     */
    public static void showRewardVideo(String appId, String adId, final Context ctx, final IRewardVideoAdListener callback) {
        final RewardVideoAD[] rewardVideoAD = new RewardVideoAD[1];
        rewardVideoAD[0] = new RewardVideoAD(ctx, appId, adId, new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                try {
                    // If showing throws, the exception is only reported. The caller gets no error
                    // event.
                    rewardVideoAD[0].showAD();
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {
                AdErrorNotifier.onAdExpose(callback);
            }

            @Override
            public void onReward() {

            }

            @Override
            public void onADClick() {
                AdErrorNotifier.onAdClick(callback);
            }

            @Override
            public void onVideoComplete() {
                AdErrorNotifier.onVideoEnd(callback);
            }

            @Override
            public void onADClose() {
                AdErrorNotifier.onAdClosed(callback);
            }

            @Override
            public void onError(AdError adError) {
                // A null AdError yields code "0" and "unknown err", as in the splash and banner
                // listeners.
                String errCode = "0";
                String errMsg = "";
                if (adError != null) {
                    errMsg = adError.getErrorMsg();
                    errCode = adError.getErrorCode() + "";
                } else {
                    errMsg = "unknown err";
                }
                AdErrorNotifier.onError(callback, errMsg, errCode);

            }
        });
        rewardVideoAD[0].loadAD();
    }


}
