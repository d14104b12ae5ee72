/*
 * Loads a splash ad for one code id into a container. It fetches the slot's AdConfig in
 * AsyncLoader's doInBackground and checks it in onPostExecute. It then falls through three tiers:
 * the config's source, the source from AdConfig.getNext(), and the default ad from
 * AdConfig.getDefAd. Each tier's failure starts the next, and the last tier reports the primary
 * reason and code. Unlike the rewarded loader, it keeps no in-flight flag or timeout, so
 * overlapping calls each run the full chain.
 */
package com.elrevia.mobads.plugin.sdkimpl.loader;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.elrevia.mobads.plugin.events.NativeEvents;
import com.elrevia.mobads.plugin.core.ConfigManager;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.plugin.pi.util.async.AsyncLoader;
import com.elrevia.mobads.plugin.pi.util.async.AsyncResult;
import com.elrevia.mobads.plugin.sdkimpl.AdSdkImpl;
import com.elrevia.mobads.plugin.sdkimpl.SdkDependencyChecker;
import com.elrevia.mobads.plugin.sdkimpl.gdt.GdtAds;
import com.elrevia.mobads.plugin.sdkimpl.baidu.BaiduAdLoader;
import com.elrevia.mobads.plugin.sdkimpl.h5.H5AdLauncher;
import com.elrevia.mobads.plugin.sdkimpl.mh.AdLoader;
import com.elrevia.mobads.plugin.sdkimpl.yna.AdLauncher;
import com.elrevia.mobads.stub.callback.SplashAdCallback;
import com.elrevia.mobads.stub.callback.UniversalCallback;

import org.json.JSONObject;

public final class SplashLoader {

    /**
     * Returns at once. skipContainer is passed only to the dispatch targets that take it, and
     * callback receives every outcome through NativeEvents.
     */
    public static void loadSplashAd(
            final String codeId,
            final ViewGroup container, final View skipContainer,
            final Activity activity, final UniversalCallback callback) {

        new AsyncLoader<AsyncResult<AdConfig>>() {

            @Override
            protected AsyncResult<AdConfig> doInBackground() {

                return ConfigManager.getInstance().getAdConfig(codeId);
            }

            @Override
            protected void onPostExecute(AsyncResult<AdConfig> result) {
                try {

                    // This placeholder carries only the requested code id, so failures that occur
                    // before a config exists can still be tracked.
                    AdConfig entity = new AdConfig();
                    entity.setCodeIdForTrack(codeId);
                    if (result == null) {
                        AdSdkImpl.LoggerHolder.getLogger().log("ad configResult is null.");
                        NativeEvents.onAdFailed(callback, "ad configResult is null.", entity, null, null);
                        return;
                    }
                    if (result.isFailed() || result.getData() == null) {
                        AdSdkImpl.LoggerHolder.getLogger().log(result.getMessage());
                        NativeEvents.onAdFailed(callback, result.getMessage(), entity, null, null);
                        return;
                    }

                    final AdConfig adConfig = result.getData();
                    AdSdkImpl.LoggerHolder.getLogger().log("adconfig:" + adConfig);

                    final String source = adConfig.getSource();
                    final String configCodeId = adConfig.getCodeId();

                    if (!"android".equalsIgnoreCase(adConfig.getPlatform())) {
                        AdSdkImpl.LoggerHolder.getLogger().log("请配置Android代码位");
                        NativeEvents.onAdFailed(callback, "请配置Android代码位", adConfig, source, configCodeId);
                        return;
                    }

                    if (adConfig.getStatus() == 0) {
                        AdSdkImpl.LoggerHolder.getLogger().log("广告位：" + codeId + "已经停用，请先启用");
                        NativeEvents.onAdFailed(callback, "广告位：" + codeId + "已经停用，请先启用", adConfig, source, configCodeId);
                        return;
                    }

                    // The location must be KP. It is checked after platform and status, so a
                    // config that fails several checks reports only the first one.
                    if (!"KP".equalsIgnoreCase(adConfig.getLocation())) {
                        String reason = "广告位：" + codeId + "位置不匹配";
                        AdSdkImpl.LoggerHolder.getLogger().log(reason);
                        NativeEvents.onAdFailed(callback, reason, adConfig, source, configCodeId);
                        return;
                    }

                    JSONObject defData = AdConfig.getDefAd(adConfig);
                    // Only an explicit "isDefault": false in the default data bypasses the SDK
                    // tiers, because optBoolean falls back to true for a missing or non-boolean
                    // key. Such a config shows the default ad directly with code "" and reason
                    // "use isDefault", and that reason is what a later default failure reports.
                    if (defData == null || defData.optBoolean("isDefault", true)) {
                    } else {
                        loadSplashAdDefault(adConfig, container, activity, skipContainer, callback, "", "use isDefault");
                        return;
                    }

                    // Primary-tier listener. A dismissal is reported as a close, and events are
                    // tagged with the config's source and code id. A failure moves on to the next
                    // tier synchronously, inside the SDK's callback.
                    SplashAdCallback proxy = new SplashAdCallback() {
                        @Override
                        public void onAdDismissed() {
                            NativeEvents.onAdClosed(callback, adConfig, source);
                        }

                        @Override
                        public void onAdFailed(final String reason, final String code) {
                            AdSdkImpl.LoggerHolder.getLogger().log("onAdFailed loadSplashAdNext.:" + reason + ",code=" + code);
                            // The primary reason and code are passed down so the final failure
                            // reports them rather than the errors of later tiers.
                            loadSplashAdNext(adConfig, container, skipContainer, activity, callback, code, reason);
                        }

                        @Override
                        public void onADExposure() {

                            NativeEvents.onAdExposure(callback, adConfig, source, configCodeId);
                        }

                        @Override
                        public void onAdClick() {
                            NativeEvents.onAdClicked(callback, adConfig, source, configCodeId);
                        }
                    };

                    // If the SDK check fails for the chosen source, the proxy gets a failure, so the
                    // next source is tried. Any source not listed here goes to AdLauncher.loadSplash.
                    if ("baidu".equalsIgnoreCase(source)) {
                        if (SdkDependencyChecker.isBaiduSdkAvailable()) {
                            BaiduAdLoader.showSplashAd(activity, container, adConfig.getAppId(), adConfig.getCodeId(), proxy);
                        } else {
                            proxy.onAdFailed(source + " sdk not found", "");
                        }
                    } else if ("gdt".equalsIgnoreCase(source)) {
                        if (SdkDependencyChecker.isGdtSdkAvailable()) {
                            // Argument order differs between targets: the gdt and kuaishou loaders
                            // take skipContainer before container, the baidu loader takes no
                            // skipContainer, and AdLauncher.loadSplash takes container first.
                            GdtAds.showSplash(activity, skipContainer, container, adConfig.getAppId(), adConfig.getCodeId(), proxy);
                        } else {
                            proxy.onAdFailed(source + " sdk not found", "");
                        }
                    } else if ("h5".equalsIgnoreCase(source)) {
                        // The h5 source needs no SDK check and uses the config's h5 link in place
                        // of an app id and code id.
                        H5AdLauncher.showSplash(adConfig.getH5link(), container, activity, proxy);
                    } else if ("kuaishou".equalsIgnoreCase(source)) {
                        if (SdkDependencyChecker.isMaplehazeSdkAvailable()) {
                            AdLoader.showSplash(activity, skipContainer, container, adConfig.getAppId(), adConfig.getCodeId(), proxy);
                        } else {
                            proxy.onAdFailed(source + " sdk not found", "");
                        }
                    } else {
                        AdLauncher.loadSplash(activity, container, skipContainer, adConfig.getAppId(), adConfig.getCodeId(), proxy);
                    }

                } catch (Throwable e) {
                    // Any throwable becomes a failure with no config and an empty source, and it
                    // is passed to ErrorReporter.
                    NativeEvents.onAdFailed(callback, e.getMessage(), null, "", null);
                    ErrorReporter.report(e);
                }
            }

        }.execute();

    }

    /**
     * Final tier. Its parameter order is container, activity, skipContainer, which differs from
     * loadSplashAdNext's. It shows the default data through AdLauncher.showSplash and tags events
     * with a null source and code id.
     */
    private static void loadSplashAdDefault(
            @NonNull final AdConfig adConfig,
            final ViewGroup container, final Activity activity, final View skipContainer,
            final UniversalCallback callback,
            final String code,
            final String reason) {
        try {
            JSONObject defData = AdConfig.getDefAd(adConfig);
            if (defData == null) {
                // With no default ad configured, the carried reason and code are reported as the
                // final failure.
                NativeEvents.onAdFailed(callback, reason, code, adConfig, adConfig.getSource(), adConfig.getCodeId());
                return;
            }

            SplashAdCallback proxy = new SplashAdCallback() {
                @Override
                public void onAdDismissed() {
                    NativeEvents.onAdClosed(callback, adConfig, null);
                }

                @Override
                public void onAdFailed(final String errorMessage, final String errorCode) {
                    AdSdkImpl.LoggerHolder.getLogger().log("onAdFailed loadSplashAdDefault.:" + errorMessage + ",code=" + errorCode);
                    // The default ad's own error is only logged. The failure reported carries the
                    // primary reason and code and the primary source.
                    NativeEvents.onAdFailed(callback, reason, code, adConfig, adConfig.getSource(), adConfig.getCodeId());
                }

                @Override
                public void onADExposure() {

                    NativeEvents.onAdExposure(callback, adConfig, null, null);
                }

                @Override
                public void onAdClick() {
                    NativeEvents.onAdClicked(callback, adConfig, null, null);
                }
            };

            AdLauncher.showSplash(activity, container, skipContainer, adConfig.getAppId(), adConfig.getCodeId(), defData, proxy);
        } catch (Throwable e) {
            NativeEvents.onAdFailed(callback, e.getMessage(), null, "", null);
            ErrorReporter.report(e);
        }
    }

    /**
     * Second tier. With no NextData, it goes straight to the default ad. Otherwise it dispatches
     * on the next source, and any failure from that source falls to the default tier. Events carry
     * the primary adConfig with the next source and code id.
     */
    private static void loadSplashAdNext(
            @NonNull final AdConfig adConfig,
            final ViewGroup container, final View skipContainer,
            final Activity activity,
            final UniversalCallback callback,
            final String code,
            final String reason) {
        try {
            final AdConfig.NextData nextData = adConfig.getNext();
            if (nextData == null) {
                // 加载默认的广告
                loadSplashAdDefault(adConfig, container, activity, skipContainer, callback, code, reason);
                return;
            }

            final String source = nextData.getSource();
            final String codeId = nextData.getCodeId();
            SplashAdCallback proxy = new SplashAdCallback() {
                @Override
                public void onAdDismissed() {
                    NativeEvents.onAdClosed(callback, adConfig, source);
                }

                @Override
                public void onAdFailed(final String errorMessage, final String errorCode) {
                    AdSdkImpl.LoggerHolder.getLogger().log("onAdFailed loadSplashAdNext.:" + errorMessage + ",code=" + errorCode);
                    // This tier's own error text and code are only logged, and the carried primary
                    // values go on to the default tier.
                    loadSplashAdDefault(adConfig, container, activity, skipContainer, callback, code, reason);
                }

                @Override
                public void onADExposure() {

                    NativeEvents.onAdExposure(callback, adConfig, source, codeId);
                }

                @Override
                public void onAdClick() {
                    NativeEvents.onAdClicked(callback, adConfig, source, codeId);
                }
            };

            // This dispatch has no h5 branch, so a next source of h5 or any other unlisted value
            // goes to AdLauncher.loadSplash with the next app id and code id.
            if ("baidu".equalsIgnoreCase(source)) {
                if (SdkDependencyChecker.isBaiduSdkAvailable()) {
                    BaiduAdLoader.showSplashAd(activity, container, nextData.getAppId(), nextData.getCodeId(), proxy);
                } else {
                    proxy.onAdFailed(source + " sdk not found", "");
                }
            } else if ("gdt".equalsIgnoreCase(source)) {
                if (SdkDependencyChecker.isGdtSdkAvailable()) {
                    GdtAds.showSplash(activity, skipContainer, container, nextData.getAppId(), nextData.getCodeId(), proxy);
                } else {
                    proxy.onAdFailed(source + " sdk not found", "");
                }
            } else if ("kuaishou".equalsIgnoreCase(source)) {
                if (SdkDependencyChecker.isMaplehazeSdkAvailable()) {
                    AdLoader.showSplash(activity, skipContainer, container, nextData.getAppId(), nextData.getCodeId(), proxy);
                } else {
                    proxy.onAdFailed(source + " sdk not found", "");
                }
            } else {
                AdLauncher.loadSplash(activity, container, skipContainer, nextData.getAppId(), nextData.getCodeId(), proxy);
            }

        } catch (Throwable e) {
            // A throw here is reported and sent through callback as a failure.
            NativeEvents.onAdFailed(callback, e.getMessage(), null, "", null);
            ErrorReporter.report(e);
        }
    }
}
