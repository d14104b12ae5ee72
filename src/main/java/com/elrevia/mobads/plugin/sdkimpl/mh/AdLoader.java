/*
 * Static entry points that load and show splash, banner, interstitial, native feed and
 * rewarded-video ads through the ad SDK. Each one registers an anonymous listener that turns SDK
 * callbacks into calls on the plugin's event helpers. SDK failures arrive as an error code or a
 * no-ad signal and are passed on as a message plus a string code, with an empty code for no-ad.
 * Splash and banner views clear the caller's container before they are placed. Interstitial and
 * rewarded video show themselves as soon as the SDK reports the ad ready. Native results are
 * wrapped in NativeFlowInfoItem and rendered later on demand.
 */
package com.elrevia.mobads.plugin.sdkimpl.mh;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.maplehaze.adsdk.banner.BannerAdView;
import com.maplehaze.adsdk.interstitial.InterstitialAd;
import com.maplehaze.adsdk.nativ.NativeAd;
import com.maplehaze.adsdk.nativ.NativeAdData;
import com.maplehaze.adsdk.splash.SplashAd;
import com.maplehaze.adsdk.video.RewardVideoAd;
import com.elrevia.mobads.R;
import com.elrevia.mobads.plugin.events.AdErrorNotifier;
import com.elrevia.mobads.plugin.events.AdEventReporter;
import com.elrevia.mobads.plugin.events.BannerEvents;
import com.elrevia.mobads.plugin.events.InterstitialEvents;
import com.elrevia.mobads.plugin.events.SplashEvents;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.stub.FlowInfoItem;
import com.elrevia.mobads.stub.callback.BannerAdCallback;
import com.elrevia.mobads.stub.callback.IRewardVideoAdListener;
import com.elrevia.mobads.stub.callback.InterstitialAdCallback;
import com.elrevia.mobads.stub.callback.NativeAdCallback;
import com.elrevia.mobads.stub.callback.SplashAdCallback;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    public static void showSplash(Activity activity, View adView, ViewGroup container, String appid, final String thirdPartyId, final SplashAdCallback callback) {
        try {
            // The SDK draws into this full-size wrapper, and the skip view is added to the same
            // wrapper below, so the button sits over the ad inside the caller's container.
            FrameLayout adContainer = new FrameLayout(activity);
            adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout jumpView = (FrameLayout) View.inflate(activity, R.layout.srsc_ad_sdk_splash_jump_view, null);
            final TextView jumpBtn = jumpView.findViewById(R.id.jumpView);
            // 将自定义跳过按钮布局的右上角对齐显示
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            jumpView.setLayoutParams(params);
            // Any earlier content of the caller's container is dropped before the wrapper goes in.
            container.removeAllViews();
            container.addView(adContainer);

            SplashAd splashAd = new SplashAd(activity, adContainer, jumpView, appid, thirdPartyId, new SplashAd.SplashAdListener() {

                @Override
                public void onADTick(long millisLeft) {
                    // The countdown is rounded to whole seconds, so 2400 ms left shows 2 and 2600
                    // ms shows 3, refreshed on every tick.
                    final String buttonText = "跳过 " + Math.round(millisLeft / 1000f);
                    // 修改按钮文字
                    jumpBtn.setText(buttonText);
                }

                @Override
                public void onADPresent() {
                    SplashEvents.onADExposure(callback);
                }

                @Override
                public void onADError(int errorCode) {
                    String code = errorCode + "";
                    String msg = "onADError";
                    SplashEvents.onAdFailed(callback, msg, code);
                }

                @Override
                public void onADDismissed() {
                    SplashEvents.onAdDismissed(callback);
                }

                @Override
                public void onNoAD() {
                    // No-ad carries no SDK code, so the failure is reported with an empty code and
                    // the message onNoAD.
                    String code = "";
                    String msg = "onNoAD";
                    SplashEvents.onAdFailed(callback, msg, code);
                }

                @Override
                public void onADClicked() {
                    SplashEvents.onAdClick(callback);
                }
            });
            // The skip view is attached after the SplashAd has been built with it and before
            // loading starts.
            adContainer.addView(jumpView);
            splashAd.loadAd();

        } catch (Throwable e) {
            // A failure while building the views or the SDK object is only reported here, and the
            // callback receives no event for it.
            ErrorReporter.report(e);
        }
    }

    /**
     * The banner is built with its listener, placed as the only child of the container and then
     * loaded. Exposure is sent when the ad is received, with no separate show step.
     */
    public static void showBanner(String appid, String thirdPartyId, Activity activity, ViewGroup container, int size, final BannerAdCallback callback) {
        final BannerAdView[] ad = new BannerAdView[1];
        // 广告宽
        int width = -1;
        // 广告高
        int height = -2;
        // 构造广告条
        ad[0] = new BannerAdView(activity, appid, thirdPartyId, width, height, new BannerAdView.BannerAdListener() {
            // These flags make onAdExposure fire at most once and onAdFailed fire at most once. An
            // error that arrives after a receive is dropped.
            boolean adViewRecevied = false;
            boolean isError = false;

            @Override
            public void onADReceive() {
                if (adViewRecevied)
                    return;
                adViewRecevied = true;
                BannerEvents.onAdExposure(callback);
            }

            @Override
            public void onADError(int errorCode) {
                if (!isError && !adViewRecevied) {
                    isError = true;
                    String code = errorCode + "";
                    String msg = "onADError";
                    BannerEvents.onAdFailed(callback, msg, code);
                }
            }

            @Override
            public void onADClicked() {
                BannerEvents.onAdClicked(callback);
            }
        });
        // Clearing first leaves the banner as the container's only child.
        container.removeAllViews();
        container.addView(ad[0]);
        ad[0].loadAd();
    }

    public static void showInterstitial(String appid, String thirdPartyId, final Activity activity, final InterstitialAdCallback callback) {
        // The one-slot array lets the listener, built before the ad exists, reach the instance
        // assigned below. The null check covers a receive that arrives while the slot is still
        // empty.
        final InterstitialAd[] ad = new InterstitialAd[1];
        final InterstitialAd.InterstitialAdListener listener = new InterstitialAd.InterstitialAdListener() {
            @Override
            public void onADReceive() {
                try {
                    // show() and its events are skipped when the activity is finishing. Anything
                    // thrown here is reported and does not reach the SDK.
                    if (null != ad[0] && !activity.isFinishing()) {
                        ad[0].show();
                        // Receive and exposure are sent together right after show(), in that
                        // order, so the callback never sees one without the other.
                        InterstitialEvents.onAdReceive(callback);
                        InterstitialEvents.onAdExposure(callback);
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }

            }

            @Override
            public void onADError(int errorCode) {
                String code = errorCode + "";
                String msg = "onADError";
                // Both failure paths call onAdFailed with the message before the code. Only the
                // error path carries a numeric code.
                InterstitialEvents.onAdFailed(callback, msg, code);
            }

            @Override
            public void onADClicked() {
                InterstitialEvents.onAdClicked(callback);
            }

            @Override
            public void onNoAD() {
                String code = "";
                String msg = "onNoAD";
                InterstitialEvents.onAdFailed(callback, msg, code);
            }
        };

        // 插全屏广告
        ad[0] = new InterstitialAd(activity, appid, thirdPartyId, -1, -2);
        // The listener is attached before loadAd() starts the request.
        ad[0].setADListener(listener);
        ad[0].loadAd();
    }

    /**
     * Each returned NativeAdData is wrapped as a FlowInfoItem. A null or empty result is reported
     * through onLoadSuccess with a null list, not as an error.
     */
    public static void loadNative(String appid, String thirdPartyId, final Context context, int count, final NativeAdCallback callback, final AdConfig config, final String adCode){
        // count is passed to the SDK as the number of ads to request. Each ad that comes back
        // becomes one item.
        NativeAd.NativeAdListener listener = new NativeAd.NativeAdListener() {

            @Override
            public void onADLoaded(List<NativeAdData> nads) {
                List<FlowInfoItem> ads = null;
                if (nads != null && !nads.isEmpty()) {
                    ads = new ArrayList<>();
                    for (int i = 0; i < nads.size(); i++) {
                        // appid goes into the item's posId slot and thirdPartyId into its traceId
                        // slot, so code reading traceId in the item gets the third-party id.
                        ads.add(new NativeFlowInfoItem(config, adCode, appid, thirdPartyId, nads.get(i)));
                    }
                }
                AdEventReporter.onLoadSuccess(callback, ads);
            }

            @Override
            public void onNoAD() {
                String code = "";
                String msg = "onNoAD";
                // AdEventReporter takes the code before the message, the reverse of the other
                // event helpers here. Both failure paths also pass config, adCode and
                // thirdPartyId.
                AdEventReporter.onLoadFail(callback, code, msg, config, adCode, thirdPartyId);
            }

            @Override
            public void onADError(int errorCode) {
                String code = errorCode + "";
                String msg = "onADError";
                AdEventReporter.onLoadFail(callback, code, msg, config, adCode, thirdPartyId);
            }
        };
        NativeAd nativeAd = new NativeAd(context, appid, thirdPartyId, -1, -2, count, listener);
        nativeAd.loadAd();
    }

    public static void showRewardVideo(String appid, String thirdPartyId, final Context context, final IRewardVideoAdListener callback) {
        final RewardVideoAd[] ad = new RewardVideoAd[1];
        // 视频播放方向设置：横屏时为2，否则为1
        int orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        // As with the interstitial, the one-slot array lets the listener reach the ad that is
        // assigned here.
        ad[0] = new RewardVideoAd(context, appid, thirdPartyId, orientation, new RewardVideoAd.RewardVideoListener() {
            @Override
            public void onADShow() {
                // Exposure is sent when the SDK reports the video on screen, not when it is
                // cached.
                AdErrorNotifier.onAdExpose(callback);
            }

            @Override
            public void onADCached() {
                try {
                    // The video is shown as soon as it is cached, using the context given to the
                    // loader. A failure to show is only reported, and no error event reaches the
                    // callback.
                    ad[0].showAd(context);
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
            }

            @Override
            public void onADError(int code) {
                AdErrorNotifier.onError(callback, "onADError", code + "");
            }

            @Override
            public void onADClick() {
                AdErrorNotifier.onAdClick(callback);
            }

            @Override
            public void onADClose() {
                AdErrorNotifier.onAdClosed(callback);
            }

            @Override
            public void onVideoComplete() {
                AdErrorNotifier.onVideoEnd(callback);
            }

            @Override
            public void onReward() {
            }
        });
        ad[0].loadAd();
    }
}
