/*
 * Loads a rewarded video ad for one code id. It fetches the slot's AdConfig in AsyncLoader's
 * doInBackground, checks the config in onPostExecute, and then works through up to three tiers in
 * turn. The primary tier dispatches on the config's source. Its error schedules a next tier built
 * from AdConfig.getNext(), whose error falls back to the default ad from AdConfig.getDefAd, and
 * the default tier's error ends in a failure carrying the reason and code handed down from the
 * primary tier. All tiers report to one wrapped callback through NativeEvents. A static flag with
 * a delayed timeout keeps a second call from starting while a load is in flight.
 */
package com.elrevia.mobads.plugin.sdkimpl.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elrevia.mobads.plugin.events.NativeEvents;
import com.elrevia.mobads.plugin.core.ConfigManager;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.plugin.pi.util.async.AsyncLoader;
import com.elrevia.mobads.plugin.pi.util.async.AsyncResult;
import com.elrevia.mobads.plugin.pi.util.async.Scheduler;
import com.elrevia.mobads.plugin.sdkimpl.AdSdkImpl;
import com.elrevia.mobads.plugin.sdkimpl.SdkDependencyChecker;
import com.elrevia.mobads.plugin.sdkimpl.gdt.GdtAds;
import com.elrevia.mobads.plugin.sdkimpl.baidu.BaiduAdLoader;
import com.elrevia.mobads.plugin.sdkimpl.btm.RewardVideoLauncher;
import com.elrevia.mobads.plugin.sdkimpl.mh.AdLoader;
import com.elrevia.mobads.plugin.sdkimpl.yna.AdLauncher;
import com.elrevia.mobads.stub.callback.IRewardVideoAdListener;
import com.elrevia.mobads.stub.callback.UniversalCallback;

import org.json.JSONObject;

public final class RewardVideoLoader {

    /**
     * Shared across all calls. Set when a load starts, and cleared by the timeout Runnable or by
     * the wrapped callback's onAdClosed, onAdFailed or onVideoPlayComplete. While it is true,
     * loadRewardVideo returns at once.
     */
    private static boolean loading;

    /**
     * The method returns before any ad work is done. The config fetch and SDK calls run later
     * through AsyncLoader, so every outcome reaches the caller only through callback, which may be
     * null. closeShowDelay is passed through unchanged to the gongxing launcher and to both
     * AdLauncher entry points.
     */
    public static void loadRewardVideo(
            final String codeId,
            final int closeShowDelay,
            final Context context,
            final UniversalCallback callback) {

        // A call made while another load is in flight is dropped without any callback, so the
        // caller hears nothing about it.
        if (loading) return;

        loading = true;

        // Releases the loading lock if no terminal callback arrives in time
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        };
        // Passed to every tier in place of the caller's callback, so each terminal event also
        // clears the flag and cancels the timeout. Clicks and exposures only forward to callback
        // and leave the flag set.
        final UniversalCallback wrapped = new UniversalCallback() {
            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                loading = false;
                // Removing the pending timeout keeps it from later clearing the flag for a load
                // that started after this one ended.
                Scheduler.getHandler().removeCallbacks(timeout);
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onAdExposure() {
                if (callback != null) {
                    callback.onAdExposure();
                }
            }

            @Override
            public void onAdFailed(String reason, int code) {
                loading = false;
                Scheduler.getHandler().removeCallbacks(timeout);
                if (callback != null) {
                    callback.onAdFailed(reason, code);
                }
            }

            @Override
            public void onVideoPlayComplete() {
                // The flag clears as soon as playback completes, so a new load can begin before
                // this ad's onAdClosed arrives.
                loading = false;
                Scheduler.getHandler().removeCallbacks(timeout);
                if (callback != null) {
                    callback.onVideoPlayComplete();
                }
            }
        };

        // Arms the lock release. If no terminal callback has arrived by the time it runs, the flag
        // clears so later calls can load again, but the caller's callback is not told anything.
        Scheduler.postDelayed(timeout, 10000L);

        new AsyncLoader<AsyncResult<AdConfig>>() {

            @Override
            protected AsyncResult<AdConfig> doInBackground() {

                // The result is handed to onPostExecute as is. A null return or a failed result is
                // treated there as a failure for this code id.
                return ConfigManager.getInstance().getAdConfig(codeId);
            }

            @Override
            protected void onPostExecute(AsyncResult<AdConfig> result) {
                try {

                    // This placeholder carries only the requested code id, so the first two
                    // failures can still be tracked when no usable config came back.
                    AdConfig entity = new AdConfig();
                    entity.setCodeIdForTrack(codeId);
                    if (result == null) {
                        AdSdkImpl.LoggerHolder.getLogger().log("ad configResult is null.");
                        NativeEvents.onAdFailed(wrapped, "ad configResult is null.", entity, null, null);
                        return;
                    }
                    if (result.isFailed() || result.getData() == null) {
                        AdSdkImpl.LoggerHolder.getLogger().log(result.getMessage());
                        NativeEvents.onAdFailed(wrapped, result.getMessage(), entity, null, null);
                        return;
                    }

                    final AdConfig adConfig = result.getData();
                    AdSdkImpl.LoggerHolder.getLogger().log("adconfig:" + adConfig);

                    // The checks run in a fixed order: platform, then status, then location. A
                    // config that fails more than one check reports only the first failure.
                    if (!"android".equalsIgnoreCase(adConfig.getPlatform())) {
                        AdSdkImpl.LoggerHolder.getLogger().log("请配置Android代码位");
                        NativeEvents.onAdFailed(wrapped, "请配置Android代码位", adConfig, adConfig.getSource(), adConfig.getCodeId());
                        return;
                    }

                    if (adConfig.getStatus() == 0) {
                        AdSdkImpl.LoggerHolder.getLogger().log("广告位：" + codeId + "已经停用，请先启用");
                        NativeEvents.onAdFailed(wrapped, "广告位：" + codeId + "已经停用，请先启用", adConfig, adConfig.getSource(), adConfig.getCodeId());
                        return;
                    }

                    if (!"J_VIDEO".equalsIgnoreCase(adConfig.getLocation())) {
                        String reason = "广告位：" + codeId + "位置不匹配";
                        AdSdkImpl.LoggerHolder.getLogger().log(reason);
                        NativeEvents.onAdFailed(wrapped, reason, adConfig, adConfig.getSource(), adConfig.getCodeId());
                        return;
                    }
                    JSONObject defData = AdConfig.getDefAd(adConfig);
                    // optBoolean returns true when the key is absent or not a boolean, so only an
                    // explicit false skips the SDK tiers. For example, defData {"isDefault":false}
                    // goes straight to the default ad with code "" and reason "force use
                    // isDefault", while {} or a null defData continues to the source dispatch
                    // below.
                    if (defData == null || defData.optBoolean("isDefault", true)) {
                    } else {
                        loadRewardVideoDefault(adConfig, context, closeShowDelay, wrapped, "", "force use isDefault");
                        return;
                    }
                    final String source = adConfig.getSource();
                    // Primary-tier listener. Events are tagged with the config's own source and
                    // code id. onVideoStart and onVideoInterrupt report nothing.
                    IRewardVideoAdListener proxy = new IRewardVideoAdListener() {
                        @Override
                        public void onAdClick() {
                            NativeEvents.onAdClicked(wrapped, adConfig, source, adConfig.getCodeId());
                        }

                        @Override
                        public void onAdClosed() {
                            NativeEvents.onAdClosed(wrapped, adConfig, source);
                        }

                        @Override
                        public void onAdExpose() {
                            NativeEvents.onAdExposure(wrapped, adConfig, source, adConfig.getCodeId());
                        }

                        @Override
                        public void onError(final String reason, final String code) {
                            AdSdkImpl.LoggerHolder.getLogger().log("onAdFailed j_video.loadRewardVideoAdNext:" + reason + ",code=" + code);
                            // The next tier is posted through Scheduler rather than called
                            // directly, so it starts after the SDK's error callback has returned.
                            // The primary reason and code are carried along for the final failure.
                            Scheduler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadRewardVideoNext(adConfig, context, closeShowDelay, wrapped, code, reason);
                                }
                            });
                        }

                        @Override
                        public void onVideoStart() {

                        }

                        @Override
                        public void onVideoEnd() {
                            NativeEvents.onVideoPlayComplete(wrapped, adConfig, source);
                        }

                        @Override
                        public void onVideoInterrupt() {

                        }
                    };
                    // Dispatch compares the source case-insensitively. If the matching SDK check
                    // returns false, the proxy gets an error, so the next source is tried. Any
                    // source not listed, including null, goes to AdLauncher.loadReward.
                    if ("baidu".equalsIgnoreCase(source)) {
                        if (SdkDependencyChecker.isBaiduSdkAvailable()) {
                            BaiduAdLoader.showRewardVideoAd(adConfig.getAppId(), adConfig.getCodeId(), context, proxy);
                        } else {
                            proxy.onError(source + " sdk not found", "");
                        }
                    } else if ("gdt".equalsIgnoreCase(source)) {
                        if (SdkDependencyChecker.isGdtSdkAvailable()) {
                            GdtAds.showRewardVideo(adConfig.getAppId(), adConfig.getCodeId(), context, proxy);
                        } else {
                            proxy.onError(source + " sdk not found", "");
                        }
                    } else if ("ZH".equalsIgnoreCase(source)) {
                        if (SdkDependencyChecker.isXmSdkAvailable()) {
                            com.elrevia.mobads.plugin.sdkimpl.ws.RewardVideoLoader.loadRewardVideo(adConfig.getAppId(), adConfig.getCodeId(), context, proxy);
                        } else {
                            proxy.onError(source + " sdk not found", "");
                        }
                    } else if ("gongxing".equalsIgnoreCase(source)) {
                        if (SdkDependencyChecker.isTmSdkAvailable()) {
                            // The gongxing launcher takes the account id and login key instead of
                            // the app id and code id, plus closeShowDelay.
                            RewardVideoLauncher.launchRewardVideo(context, closeShowDelay, adConfig.getAccountId(), adConfig.getLoginKey(), proxy);
                        } else {
                            proxy.onError(source + " sdk not found", "");
                        }
                    } else if ("kuaishou".equalsIgnoreCase(source)) {
                        if (SdkDependencyChecker.isMaplehazeSdkAvailable()) {
                            AdLoader.showRewardVideo(adConfig.getAppId(), adConfig.getCodeId(), context, proxy);
                        } else {
                            proxy.onError(source + " sdk not found", "");
                        }
                    } else {
                        AdLauncher.loadReward(adConfig.getAppId(), adConfig.getCodeId(), closeShowDelay, context, proxy);
                    }

                } catch (Throwable e) {
                    // Any throwable from the checks or the dispatch becomes a failure with no
                    // config and an empty source, and it is also passed to ErrorReporter.
                    NativeEvents.onAdFailed(wrapped, e.getMessage(), null, "", null);

                    ErrorReporter.report(e);
                }
            }

        }.execute();

    }

    /**
     * Second tier. With no NextData, this goes straight to the default ad. Otherwise it dispatches
     * on the next source with the next app id and code id, but events still carry the primary
     * adConfig. code and reason come from the primary tier and are passed on unchanged.
     */
    private static void loadRewardVideoNext(
            @NonNull final AdConfig adConfig,
            final Context context,
            final int closeShowDelay,
            final UniversalCallback callback,
            final String code,
            final String reason) {
        try {
            final AdConfig.NextData nextData = adConfig.getNext();
            if (nextData == null) {
                // 加载默认的广告
                loadRewardVideoDefault(adConfig, context, closeShowDelay, callback, code, reason);
                return;
            }

            // These next-tier values tag every click, close, exposure and completion event
            // reported from this tier.
            final String source = nextData.getSource();
            final String codeId = nextData.getCodeId();
            IRewardVideoAdListener proxy = new IRewardVideoAdListener() {
                @Override
                public void onAdClick() {
                    NativeEvents.onAdClicked(callback, adConfig, source, codeId);
                }

                @Override
                public void onAdClosed() {
                    NativeEvents.onAdClosed(callback, adConfig, source);
                }

                @Override
                public void onAdExpose() {
                    NativeEvents.onAdExposure(callback, adConfig, source, codeId);
                }

                @Override
                public void onError(final String errorMessage, final String errorCode) {
                    AdSdkImpl.LoggerHolder.getLogger().log("onAdFailed j_video.:" + errorMessage + ",code=" + errorCode);
                    // Unlike the primary tier, this error calls the default tier directly without
                    // Scheduler.post. The next tier's own message and code are only logged, and
                    // the primary code and reason go forward.
                    loadRewardVideoDefault(adConfig, context, closeShowDelay, callback, code, reason);
                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoEnd() {
                    NativeEvents.onVideoPlayComplete(callback, adConfig, source);
                }

                @Override
                public void onVideoInterrupt() {

                }
            };

            if ("baidu".equalsIgnoreCase(source)) {
                if (SdkDependencyChecker.isBaiduSdkAvailable()) {
                    BaiduAdLoader.showRewardVideoAd(nextData.getAppId(), nextData.getCodeId(), context, proxy);
                } else {
                    proxy.onError(source + " sdk not found", "");
                }
            } else if ("gdt".equalsIgnoreCase(source)) {
                if (SdkDependencyChecker.isGdtSdkAvailable()) {
                    GdtAds.showRewardVideo(nextData.getAppId(), nextData.getCodeId(), context, proxy);
                } else {
                    proxy.onError(source + " sdk not found", "");
                }
            } else if ("ZH".equalsIgnoreCase(source)) {
                if (SdkDependencyChecker.isXmSdkAvailable()) {
                    com.elrevia.mobads.plugin.sdkimpl.ws.RewardVideoLoader.loadRewardVideo(nextData.getAppId(), nextData.getCodeId(), context, proxy);
                } else {
                    proxy.onError(source + " sdk not found", "");
                }
            } else if ("gongxing".equalsIgnoreCase(source)) {
                if (SdkDependencyChecker.isTmSdkAvailable()) {
                    // This branch takes the account id and login key from the primary adConfig,
                    // since NextData supplies no such fields here.
                    RewardVideoLauncher.launchRewardVideo(context, closeShowDelay, adConfig.getAccountId(), adConfig.getLoginKey(), proxy);
                } else {
                    proxy.onError(source + " sdk not found", "");
                }
            } else if ("kuaishou".equalsIgnoreCase(source)) {
                if (SdkDependencyChecker.isMaplehazeSdkAvailable()) {
                    AdLoader.showRewardVideo(nextData.getAppId(), nextData.getCodeId(), context, proxy);
                } else {
                    proxy.onError(source + " sdk not found", "");
                }
            } else {
                AdLauncher.loadReward(nextData.getAppId(), nextData.getCodeId(), closeShowDelay, context, proxy);
            }
        } catch (Throwable e) {
            NativeEvents.onAdFailed(callback, e.getMessage(), null, "", null);
            ErrorReporter.report(e);
        }
    }

    /**
     * Last tier. It shows the default ad from AdConfig.getDefAd through AdLauncher.showReward. If
     * no default data exists, or the default ad fails, the callback gets a failure with the reason
     * and code passed in, not the default tier's own error, and with the primary source and code
     * id.
     */
    private static void loadRewardVideoDefault(
            @NonNull final AdConfig adConfig,
            Context context,
            int closeShowDelay,
            final UniversalCallback callback,
            final String code,
            final String reason) {
        try {
            AdSdkImpl.LoggerHolder.getLogger().log("loadRewardVideoDefault.");

            JSONObject defData = AdConfig.getDefAd(adConfig);
            if (defData == null) {
                // With no default ad configured, the chain ends here, and the primary-tier reason
                // and code are reported as the final failure.
                NativeEvents.onAdFailed(callback, reason, code, adConfig, adConfig.getSource(), adConfig.getCodeId());
                return;
            }

            IRewardVideoAdListener proxy = new IRewardVideoAdListener() {
                @Override
                public void onAdClick() {
                    // Default-tier events pass a null source and code id, so they are not
                    // attributed to any SDK source.
                    NativeEvents.onAdClicked(callback, adConfig, null, null);
                }

                @Override
                public void onAdClosed() {
                    NativeEvents.onAdClosed(callback, adConfig, null);
                }

                @Override
                public void onAdExpose() {
                    NativeEvents.onAdExposure(callback, adConfig, null, null);
                }

                @Override
                public void onError(final String errorMessage, final String errorCode) {
                    AdSdkImpl.LoggerHolder.getLogger().log("loadRewardVideoDefault onAdFailed j_video.:" + errorMessage + ",code=" + errorCode);
                    // The default ad's own error is only logged. The failure reported is the one
                    // carried down the chain.
                    NativeEvents.onAdFailed(callback, reason, code, adConfig, adConfig.getSource(), adConfig.getCodeId());
                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoEnd() {
                    NativeEvents.onVideoPlayComplete(callback, adConfig, null);
                }

                @Override
                public void onVideoInterrupt() {

                }
            };
            // The parsed default data goes to AdLauncher along with the primary app id and code
            // id.
            AdLauncher.showReward(adConfig.getAppId(), adConfig.getCodeId(), closeShowDelay, context, defData, proxy);
        } catch (Throwable e) {
            // A throw here is reported and sent through callback as a failure, which clears the flag.
            NativeEvents.onAdFailed(callback, e.getMessage(), null, "", null);
            ErrorReporter.report(e);
        }
    }
}
