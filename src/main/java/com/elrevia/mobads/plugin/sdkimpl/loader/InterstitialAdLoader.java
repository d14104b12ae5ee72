/*
 * Loads an interstitial ad for an app key in up to three tiers. loadInterstitialAd fetches the
 * AdConfig in the loader's background step. It then rejects the config unless it targets android,
 * is enabled and sits at location CP, and hands the request to the SDK named by its source. A
 * failure from that SDK moves on to loadInterstitialNext, which tries the config's next source. A
 * failure there moves on to loadInterstitialDefault, which shows the config's default ad through
 * AdLauncher. Each tier wraps its own callback that forwards exposure, click and close to the
 * caller, and only the last tier reports failure.
 */
package com.elrevia.mobads.plugin.sdkimpl.loader;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.elrevia.mobads.plugin.core.ConfigManager;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.plugin.events.NativeEvents;
import com.elrevia.mobads.plugin.pi.util.async.AsyncLoader;
import com.elrevia.mobads.plugin.pi.util.async.AsyncResult;
import com.elrevia.mobads.plugin.sdkimpl.AdSdkImpl;
import com.elrevia.mobads.plugin.sdkimpl.SdkDependencyChecker;
import com.elrevia.mobads.plugin.sdkimpl.baidu.BaiduAdLoader;
import com.elrevia.mobads.plugin.sdkimpl.gdt.GdtAds;
import com.elrevia.mobads.plugin.sdkimpl.h5.H5AdLauncher;
import com.elrevia.mobads.plugin.sdkimpl.mh.AdLoader;
import com.elrevia.mobads.plugin.sdkimpl.yna.AdLauncher;
import com.elrevia.mobads.stub.callback.InterstitialAdCallback;
import com.elrevia.mobads.stub.callback.UniversalCallback;

import org.json.JSONObject;

/**
 * Holds only static entry points. Tier state travels as method arguments and captured final
 * values, since the class has no fields.
 */
public final class InterstitialAdLoader {
    /**
     * 加载插屏广告
     *
     * @param appKey         key
     * @param activity       上下文
     * @param universalCallback 回调
     */
    public static void loadInterstitialAd(final String appKey, Activity activity, UniversalCallback universalCallback) {
        // The config fetch runs in doInBackground. Checks and dispatch run in onPostExecute.
        new AsyncLoader<AsyncResult<AdConfig>>() {
            @Override
            protected AsyncResult<AdConfig> doInBackground() {
                return ConfigManager.getInstance().getAdConfig(appKey);
            }

            @Override
            protected void onPostExecute(AsyncResult<AdConfig> adConfigAsyncResult) {
                try {
                    // A bare config carrying only the app key as its tracking code id, so the two
                    // failures raised before a real config exists still report which key failed.
                    AdConfig configError = new AdConfig();
                    configError.setCodeIdForTrack(appKey);

                    // A null result and a failed or empty result both end the request here.
                    // Neither reaches the fallback tiers, which need a config to work from.
                    if (adConfigAsyncResult == null) {
                        AdSdkImpl.LoggerHolder.getLogger().log("ad configResult is null.");
                        NativeEvents.onAdFailed(universalCallback, "ad configResult is null.", configError, null, null);
                        return;
                    }

                    if (adConfigAsyncResult.isFailed() || adConfigAsyncResult.getData() == null) {
                        AdSdkImpl.LoggerHolder.getLogger().log(adConfigAsyncResult.getMessage());
                        NativeEvents.onAdFailed(universalCallback, adConfigAsyncResult.getMessage(), configError, null, null);
                        return;
                    }

                    final AdConfig adConfig = adConfigAsyncResult.getData();
                    AdSdkImpl.LoggerHolder.getLogger().log("adconfig:" + adConfig);

                    // The gates run in this order: platform, then status, then location. Each
                    // failure reports with the real config and its primary source and code id, and
                    // none of them falls back to the next or default tier.
                    if (!"android".equalsIgnoreCase(adConfig.getPlatform())) {
                        AdSdkImpl.LoggerHolder.getLogger().log("请配置Android代码位");
                        NativeEvents.onAdFailed(universalCallback, "请配置Android代码位", adConfig, adConfig.getSource(), adConfig.getCodeId());
                        return;
                    }

                    // A status of exactly 0 disables the slot; any other value lets the request go
                    // on.
                    if (adConfig.getStatus() == 0) {
                        AdSdkImpl.LoggerHolder.getLogger().log("广告位：" + appKey + "已经停用，请先启用");
                        NativeEvents.onAdFailed(universalCallback, "广告位：" + appKey + "已经停用，请先启用", adConfig, adConfig.getSource(), adConfig.getCodeId());
                        return;
                    }

                    // Only slots whose location is CP, compared ignoring case, are served here. A
                    // slot configured for any other location is refused.
                    if (!"CP".equalsIgnoreCase(adConfig.getLocation())) {
                        String reason = "广告位：" + appKey + "位置不匹配";
                        AdSdkImpl.LoggerHolder.getLogger().log(reason);
                        NativeEvents.onAdFailed(universalCallback, reason, adConfig, adConfig.getSource(), adConfig.getCodeId());
                        return;
                    }

                    // The default ad entry decides whether the primary source is skipped.
                    // optBoolean defaults to true, so a missing isDefault key keeps the normal
                    // order. Only an explicit false jumps straight to the default tier, with an
                    // empty error code and the message use isDefault. A null entry also keeps the
                    // normal order.
                    JSONObject defAd = AdConfig.getDefAd(adConfig);
                    if (defAd != null) {
                        boolean isDefault = defAd.optBoolean("isDefault", true);
                        if (!isDefault) {
                            loadInterstitialDefault(adConfig, activity, universalCallback, "", "use isDefault");
                            return;
                        }
                    }

                    // Captured as a final so events that fire later still report against the
                    // primary source.
                    final String platId = adConfig.getSource();
                    InterstitialAdCallback loadCallback = new InterstitialAdCallback() {
                        @Override
                        public void onAdExposure() {
                            NativeEvents.onAdExposure(universalCallback, adConfig, platId, adConfig.getCodeId());
                        }

                        // Receiving an ad is not forwarded. The caller hears only about exposure,
                        // click, close and final failure.
                        @Override
                        public void onAdReceive() {

                        }

                        @Override
                        public void onAdClicked() {
                            NativeEvents.onAdClicked(universalCallback, adConfig, platId, adConfig.getCodeId());
                        }

                        // msg and code go to the next tier in the order (err = code, errorMess = msg).
                        @Override
                        public void onAdFailed(String msg, String code) {
                            AdSdkImpl.LoggerHolder.getLogger().log("onAdFailed loadInterstitialAdNext.:" + msg + ",code=" + code);
                            loadInterstitialNext(adConfig, activity, universalCallback, code, msg);
                        }

                        @Override
                        public void onAdDismissed() {
                            NativeEvents.onAdClosed(universalCallback, adConfig, platId);
                        }
                    };

                    // Dispatch is by source name, ignoring case. For the three SDK-backed sources,
                    // a missing SDK becomes an ordinary failure with an empty code, so the next
                    // tier runs exactly as if the SDK had failed to load.
                    if ("baidu".equalsIgnoreCase(platId)) {
                        if (SdkDependencyChecker.isBaiduSdkAvailable()) {
                            BaiduAdLoader.showInterstitialAd(adConfig.getAppId(), adConfig.getCodeId(), activity, loadCallback);
                        } else {
                            loadCallback.onAdFailed(platId + " sdk not found", "");
                        }
                        return;
                    }

                    if ("gdt".equalsIgnoreCase(platId)) {
                        if (SdkDependencyChecker.isGdtSdkAvailable()) {
                            GdtAds.showInterstitial(adConfig.getAppId(), adConfig.getCodeId(), activity, loadCallback);
                        } else {
                            loadCallback.onAdFailed(platId + " sdk not found", "");
                        }
                        return;
                    }

                    if ("kuaishou".equalsIgnoreCase(platId)) {
                        if (SdkDependencyChecker.isMaplehazeSdkAvailable()) {
                            AdLoader.showInterstitial(adConfig.getAppId(), adConfig.getCodeId(), activity, loadCallback);
                        } else {
                            loadCallback.onAdFailed(platId + " sdk not found", "");
                        }
                        return;
                    }

                    // h5 sources use the configured link and have no SDK check, so they never fall
                    // back because of a missing SDK.
                    if ("h5".equalsIgnoreCase(platId)) {
                        H5AdLauncher.showInterstitial(adConfig.getH5link(), activity, loadCallback);
                        return;
                    }

                    // Any other source name goes to AdLauncher with the primary app and code ids.
                    // This includes null, because equalsIgnoreCase returns false for every check
                    // above.
                    AdLauncher.loadInterstitial(adConfig.getAppId(), adConfig.getCodeId(), activity, loadCallback);
                } catch (Throwable e) {
                    // An exception anywhere in the checks or dispatch is reported with no config
                    // and an empty source, then passed to the error reporter. It does not start a
                    // fallback tier.
                    NativeEvents.onAdFailed(universalCallback, e.getMessage(), null, "", null);
                    ErrorReporter.report(e);
                }
            }
        }.execute();
    }

    /**
     * Second tier, reached only from a primary failure. err and errorMess hold the primary failure
     * and are passed unchanged to the default tier, so the caller finally sees the primary
     * source's failure, not this tier's.
     */
    private static void loadInterstitialNext(@NonNull final AdConfig adConfig, Activity activity, final UniversalCallback universalCallback, String err, String errorMess) {
        try {
            AdSdkImpl.LoggerHolder.getLogger().log("loadInterstitialAdNext.");
            AdConfig.NextData next = adConfig.getNext();
            // With no next source configured, control goes straight to the default tier.
            if (next == null) {
                loadInterstitialDefault(adConfig, activity, universalCallback, err, errorMess);
                return;
            }

            // Events in this tier report the next source and its code id, while still passing the
            // primary adConfig.
            final String platId = next.getSource();
            final String codeId = next.getCodeId();
            InterstitialAdCallback loadCallback = new InterstitialAdCallback() {
                @Override
                public void onAdExposure() {
                    NativeEvents.onAdExposure(universalCallback, adConfig, platId, codeId);
                }

                @Override
                public void onAdReceive() {
                }

                @Override
                public void onAdClicked() {
                    NativeEvents.onAdClicked(universalCallback, adConfig, platId, codeId);
                }

                @Override
                public void onAdFailed(String msg, String code) {
                    // This tier's own msg and code are only logged. The default tier receives the
                    // primary err and errorMess.
                    AdSdkImpl.LoggerHolder.getLogger().log("next onAdFailed:" + msg + ",code=" + code);
                    loadInterstitialDefault(adConfig, activity, universalCallback, err, errorMess);
                }

                @Override
                public void onAdDismissed() {
                    NativeEvents.onAdClosed(universalCallback, adConfig, platId);
                }
            };

            // Same dispatch as the primary tier, but with the next entry's app and code ids. There
            // is no h5 branch here, so an h5 next source falls through to AdLauncher.
            if ("baidu".equalsIgnoreCase(platId)) {
                if (SdkDependencyChecker.isBaiduSdkAvailable()) {
                    BaiduAdLoader.showInterstitialAd(next.getAppId(), next.getCodeId(), activity, loadCallback);
                } else {
                    loadCallback.onAdFailed(platId + " sdk not found", "");
                }
                return;
            }

            if ("gdt".equalsIgnoreCase(platId)) {
                if (SdkDependencyChecker.isGdtSdkAvailable()) {
                    GdtAds.showInterstitial(next.getAppId(), next.getCodeId(), activity, loadCallback);
                } else {
                    loadCallback.onAdFailed(platId + " sdk not found", "");
                }
                return;
            }

            if ("kuaishou".equalsIgnoreCase(platId)) {
                if (SdkDependencyChecker.isMaplehazeSdkAvailable()) {
                    AdLoader.showInterstitial(next.getAppId(), next.getCodeId(), activity, loadCallback);
                } else {
                    loadCallback.onAdFailed(platId + " sdk not found", "");
                }
                return;
            }

            AdLauncher.loadInterstitial(next.getAppId(), next.getCodeId(), activity, loadCallback);
        } catch (Throwable e) {
            NativeEvents.onAdFailed(universalCallback, e.getMessage(), null, "", null);
            ErrorReporter.report(e);
        }
    }

    /**
     * Last tier. If the config has no default ad, or the default ad itself fails, the caller gets
     * a single failure carrying err as code and errorMess as message, along with the primary
     * source and code id. When reached from the isDefault shortcut, the message is use isDefault
     * and the code is empty.
     */
    private static void loadInterstitialDefault(@NonNull final AdConfig adConfig, Activity activity, final UniversalCallback universalCallback, String err, String errorMess) {
        try {
            AdSdkImpl.LoggerHolder.getLogger().log("loadInterstitialAdDefault.");
            JSONObject defAd = AdConfig.getDefAd(adConfig);
            if (defAd == null) {
                NativeEvents.onAdFailed(universalCallback, errorMess, err, adConfig, adConfig.getSource(), adConfig.getCodeId());
                return;
            }

            InterstitialAdCallback loadCallback = new InterstitialAdCallback() {
                @Override
                public void onAdExposure() {
                    // Default-ad events pass a null source and null code id, which sets them apart
                    // from the SDK tiers' events.
                    NativeEvents.onAdExposure(universalCallback, adConfig, null, null);
                }

                @Override
                public void onAdReceive() {
                }

                @Override
                public void onAdClicked() {
                    NativeEvents.onAdClicked(universalCallback, adConfig, null, null);
                }

                @Override
                public void onAdFailed(String msg, String code) {
                    // The failure reported is the earlier one from err and errorMess. This tier's
                    // own msg and code go only to the log.
                    NativeEvents.onAdFailed(universalCallback, errorMess, err, adConfig, adConfig.getSource(), adConfig.getCodeId());
                    AdSdkImpl.LoggerHolder.getLogger().log("loadInterstitialAdDefault onAdFailed:" + msg + ",code=" + code);
                }

                @Override
                public void onAdDismissed() {
                    NativeEvents.onAdClosed(universalCallback, adConfig, null);
                }
            };

            // Passes the defAd JSON to AdLauncher together with the primary config's app and code
            // ids.
            AdLauncher.showInterstitial(adConfig.getAppId(), adConfig.getCodeId(), activity, defAd, loadCallback);
        } catch (Throwable e) {
            NativeEvents.onAdFailed(universalCallback, e.getMessage(), null, "", null);
            ErrorReporter.report(e);
        }
    }
}
