/*
 * Starts Baidu ads in five formats (splash, interstitial, banner, reward video and native) and
 * turns the SDK's listener callbacks into the plugin's own callbacks through AdEventNotifier,
 * AdErrorNotifier and AdEventReporter. Each public method first calls AdView.setAppSid, then
 * builds one ad object whose anonymous listener captures the caller's callback. The methods share
 * no state: per-call state lives in final locals, with one-element arrays where a listener must
 * change a value. Throwables raised in the interstitial retry and in three reward-video callbacks
 * are caught and passed to ErrorReporter.
 */
package com.elrevia.mobads.plugin.sdkimpl.baidu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.elrevia.mobads.plugin.events.AdErrorNotifier;
import com.elrevia.mobads.plugin.events.AdEventReporter;
import com.elrevia.mobads.plugin.dispatch.AdEventNotifier;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.plugin.entity.NativeAdUseItemData;
import com.elrevia.mobads.plugin.pi.util.ScreenUtil;
import com.elrevia.mobads.plugin.pi.util.async.Scheduler;
import com.elrevia.mobads.stub.FlowInfoItem;
import com.elrevia.mobads.stub.callback.BannerAdCallback;
import com.elrevia.mobads.stub.callback.IRewardVideoAdListener;
import com.elrevia.mobads.stub.callback.InterstitialAdCallback;
import com.elrevia.mobads.stub.callback.NativeAdCallback;
import com.elrevia.mobads.stub.callback.SplashAdCallback;
import com.elrevia.mobads.stub.util.YNLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaiduAdLoader {
    /**
     * The container is cleared before the splash is created so it renders into an empty view. The
     * dismiss handler clears it again, so nothing of the splash is left behind.
     */
    public static void showSplashAd(Activity activity, final ViewGroup container, String appSid, String appID, final SplashAdCallback callback) {
        container.removeAllViews();
        AdView.setAppSid(activity, appSid);
        new SplashAd(activity, container, new SplashAdListener() {
            @Override
            public void onAdShow() {
                AdEventNotifier.notifyShow(callback);
            }

            @Override
            public void onAdClick() {
                AdEventNotifier.notifyClick(callback);
            }

            @Override
            public void onAdDismissed() {
                container.removeAllViews();
                AdEventNotifier.notifyDismiss(callback);
            }

            @Override
            public void onAdFailed(String reason) {
                AdErrorNotifier.onError(callback, reason);
            }
        }, appID, true);

    }

    public static void showInterstitialAd(String appSid, String appID, Activity activity, final InterstitialAdCallback callback) {
        AdView.setAppSid(activity, appSid);
        // This is a one-element array because the anonymous listener and the delayed Runnable can
        // only capture effectively final locals, yet both must share this one mutable flag.
        final boolean[] loaded = {false};
        final InterstitialAd ad = new InterstitialAd(activity, appID);
        ad.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                // Show is reported on ready, then the ad is shown; the flag also stops the delayed
                // second load.
                loaded[0] = true;
                AdEventNotifier.notifyShow(callback);
                ad.showAd(activity);
            }

            // Presentation is not forwarded, because show was already reported in onAdReady.
            @Override
            public void onAdPresent() {

            }

            @Override
            public void onAdClick() {
                AdEventNotifier.notifyClick(callback);
            }

            @Override
            public void onAdDismissed() {
                AdEventNotifier.notifyDismiss(callback);
            }

            @Override
            public void onAdFailed(String reason) {
                AdErrorNotifier.onError(callback, reason);
            }
        });
        // This is the first load. The Runnable below can issue at most one more load, and only if
        // onAdReady has not yet set the flag.
        ad.loadAd();
        // Load once more after 3 seconds if no ad has become ready yet.
        Scheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A Throwable from the second load is reported and swallowed, so it does not reach
                // the scheduler's thread.
                try {
                    if (!loaded[0]) {
                        ad.loadAd();
                        YNLog.debug("reload baidu inter ad.");
                    }
                } catch (Throwable th) {
                    ErrorReporter.report(th);
                }
            }
        }, 3000L);
    }

    public static void showBannerAd(String appSid, String appID, Context context, ViewGroup container, final BannerAdCallback callback) {
        AdView.setAppSid(context, appSid);
        final AdView ad = new AdView(context, appID);
        ad.setListener(new AdViewListener() {
            // These flags belong to this listener instance, so each banner tracks its own state.
            boolean loaded = false;
            boolean clicked = false;

            public void onAdSwitch() {
                // A switch to the next creative is normal rotation, not a failure.
            }

            public void onAdShow(JSONObject info) {
                loaded = true;
                AdEventNotifier.notifyShow(callback);
            }

            public void onAdReady(AdView adView) {
            }

            public void onAdFailed(String reason) {
                AdErrorNotifier.onError(callback, reason);
            }

            public void onAdClick(JSONObject info) {
                // Only the first click is forwarded, so the callback gets at most one click per
                // banner even when the SDK reports several.
                if (!clicked) {
                    clicked = true;
                    AdEventNotifier.notifyClick(callback);
                }
            }
        });
        // Any earlier AdView children are destroyed before removeAllViews detaches them. Other
        // kinds of child view are only removed, and the new banner becomes the container's only
        // child.
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof AdView) {
                AdView adView = (AdView) view;
                adView.destroy();
            }
        }
        container.removeAllViews();
        container.addView(ad);
    }

    public static void showRewardVideoAd(String appSid, String appID, Context context, final IRewardVideoAdListener rewardAdListener) {
        AdView.setAppSid(context, appSid);
        // The array lets the listener clear the ad reference from inside its own callbacks.
        // Completion and close both set it to null.
        final RewardVideoAd[] videoAd = new RewardVideoAd[1];
        videoAd[0] = new RewardVideoAd(context, appID, new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void playCompletion() {
                try {
                    videoAd[0] = null;
                    // The end of playback is forwarded as a video-end event. Close is reported
                    // separately in onAdClose.
                    AdErrorNotifier.onVideoEnd(rewardAdListener);
                } catch (Throwable th) {
                    ErrorReporter.report(th);
                }
            }

            @Override
            public void onAdShow() {
                try {
                    AdEventNotifier.notifyShow(rewardAdListener);
                } catch (Throwable th) {
                    ErrorReporter.report(th);
                }
            }

            @Override
            public void onAdFailed(String reason) {
                // Failures are not wrapped in try/catch, unlike show, completion and close.
                AdErrorNotifier.onError(rewardAdListener, reason);
            }

            @Override
            public void onAdClick() {
                AdEventNotifier.notifyClick(rewardAdListener);
            }

            @Override
            public void onAdClose(float playScale) {
                try {
                    videoAd[0] = null;
                    AdEventNotifier.notifyDismiss(rewardAdListener);
                } catch (Throwable th) {
                    ErrorReporter.report(th);
                }
            }
        });
        // Show is called straight after load in the same call, without waiting for any listener
        // callback.
        videoAd[0].load();
        videoAd[0].show();
    }

    public static void showNativeAd(String appSid, String appID, Context context, final NativeAdCallback callback, final AdConfig cfg, final String placeID) {
        AdView.setAppSid(context, appSid);
        BaiduNative baiduNative = new BaiduNative(context, appID, new BaiduNative.BaiduNativeNetworkListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponseList) {
                List<FlowInfoItem> useItemDatas = new ArrayList<>();
                // The config's count caps how many responses are mapped, defaulting to 1. For
                // example, with a count of 2 and 5 responses, only the first two become items.
                int count = AdConfig.getCount(cfg, 1);
                for (int i = 0; i < nativeResponseList.size(); i++) {
                    if (i >= count) {
                        break;
                    }
                    NativeResponse response = nativeResponseList.get(i);
                    String imgurl = response.getImageUrl();
                    String title = response.getTitle();
                    String content = response.getDesc();
                    String clickUrl = response.getClickDestinationUrl();
                    // The raw NativeResponse is kept inside the item data alongside the extracted
                    // image URL, title, description and click URL.
                    BaiduNativeAdItemData data = new BaiduNativeAdItemData(response);

                    NativeAdUseItemData item = new NativeAdUseItemData(imgurl, title, content, clickUrl, data);
                    useItemDatas.add(item);

                }
                // Loaded is reported even when the list is empty.
                AdEventReporter.onLoadSuccess(callback, useItemDatas);
            }

            @Override
            public void onNativeFail(NativeErrorCode reason) {
                // Only the callback is passed on; the NativeErrorCode is dropped.
                AdErrorNotifier.onError(callback);
            }

        });
        int width = ScreenUtil.getScreenWidth();
        // The requested height is the screen width divided by 1.5, which gives a 3:2 frame. For
        // example, a width of 1080 gives a height of 720, and the int cast truncates any fraction.
        int height = (int) (width / 1.5d);
        RequestParameters parameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .setWidth(width)
                .setHeight(height)
                .build();
        baiduNative.makeRequest(parameters);
    }

}
