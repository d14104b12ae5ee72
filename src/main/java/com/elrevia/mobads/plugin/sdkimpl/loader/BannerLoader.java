/*
 * Loads a banner for a placement through a fallback chain: the configured source, then the
 * config's next source, then a default ad. The ad config is fetched through AsyncLoader and
 * checked for platform, status and location. Every failure, click, exposure and close is reported
 * to the caller's UniversalCallback through NativeEvents. Each exposure, and each point where the
 * chain runs out, schedules a refresh. After sliderShowTime seconds the refresh runs loadBanner
 * again if the container is visible, and otherwise waits another interval. The container and
 * activity are held only through weak references. Each step re-reads them and stops without any
 * event once either is gone or the activity is finishing.
 */
package com.elrevia.mobads.plugin.sdkimpl.loader;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.elrevia.mobads.plugin.core.ConfigManager;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.plugin.events.NativeEvents;
import com.elrevia.mobads.plugin.pi.util.async.AsyncLoader;
import com.elrevia.mobads.plugin.pi.util.async.AsyncResult;
import com.elrevia.mobads.plugin.pi.util.async.Scheduler;
import com.elrevia.mobads.plugin.sdkimpl.AdSdkImpl.LoggerHolder;
import com.elrevia.mobads.plugin.sdkimpl.SdkDependencyChecker;
import com.elrevia.mobads.plugin.sdkimpl.baidu.BaiduAdLoader;
import com.elrevia.mobads.plugin.sdkimpl.gdt.GdtAds;
import com.elrevia.mobads.plugin.sdkimpl.h5.H5AdLauncher;
import com.elrevia.mobads.plugin.sdkimpl.mh.AdLoader;
import com.elrevia.mobads.plugin.sdkimpl.yna.AdLauncher;
import com.elrevia.mobads.stub.callback.BannerAdCallback;
import com.elrevia.mobads.stub.callback.UniversalCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.json.JSONObject;

public final class BannerLoader {

    public static void loadBanner(final String placement, ViewGroup adContainerRef, Activity activity, final UniversalCallback callback) {
        // Weak references keep the config fetch and delayed refreshes from holding the activity
        // and container. Every later step must call get() and check the results again.
        final WeakReference<ViewGroup> containerRef = new WeakReference<ViewGroup>(adContainerRef);
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);

        new AsyncLoader<AsyncResult<AdConfig>>() {

            @Override
            protected AsyncResult<AdConfig> doInBackground() {

                return ConfigManager.getInstance().getAdConfig(placement);

            }

            @Override
            protected void onPostExecute(AsyncResult<AdConfig> configResult) {
                try {
                    // This placeholder config carries only the placement for tracking. It is used
                    // for failures reported before a real config exists.
                    AdConfig adConfig = new AdConfig();
                    adConfig.setCodeIdForTrack(placement);
                    ViewGroup adContainer = containerRef.get();
                    Activity activity = activityRef.get();
                    // If the container or activity is gone, the method returns with no event sent
                    // to the caller.
                    if (isContainerGone(adContainer, activity)) {
                        LoggerHolder.getLogger().log("container weak ref is null.");
                        return;
                    }
                    if (null == configResult) {
                        LoggerHolder.getLogger().log("ad configResult is null.");
                        NativeEvents.onAdFailed(callback, "ad configResult is null.", adConfig, null, null);
                        return;
                    }

                    if (configResult.isFailed() || configResult.getData() == null) {
                        LoggerHolder.getLogger().log(configResult.getMessage());
                        NativeEvents.onAdFailed(callback, configResult.getMessage(), adConfig, null, null);
                        return;
                    }
                    final AdConfig mAdConfig = configResult.getData();
                    LoggerHolder.getLogger().log("adconfig:" + mAdConfig);

                    // The three checks run in this order: platform must be "android", status must
                    // not be 0, and location must be "HF". Each failure is reported with the real
                    // config and does not fall back.
                    if (!"android".equalsIgnoreCase(mAdConfig.getPlatform())) {
                        String errorMsg = "请配置Android代码位";
                        LoggerHolder.getLogger().log(errorMsg);
                        NativeEvents.onAdFailed(callback, errorMsg, mAdConfig, mAdConfig.getSource(), mAdConfig.getCodeId());
                        return;
                    }
                    if (mAdConfig.getStatus() == 0) {
                        String errorMsg = "广告位：" + placement + "已经停用，请先启用";
                        LoggerHolder.getLogger().log(errorMsg);
                        NativeEvents.onAdFailed(callback, errorMsg, mAdConfig, mAdConfig.getSource(), mAdConfig.getCodeId());
                        return;
                    }


                    if (!"HF".equalsIgnoreCase(mAdConfig.getLocation())) {
                        String errorMsg = "广告位：" + placement + "位置不匹配";
                        LoggerHolder.getLogger().log(errorMsg);
                        NativeEvents.onAdFailed(callback, errorMsg, mAdConfig, mAdConfig.getSource(), mAdConfig.getCodeId());
                        return;
                    }
                    JSONObject defAd = AdConfig.getDefAd(mAdConfig);
                    // The isDefault key defaults to true when missing. A default ad of
                    // {"isDefault": false} goes straight to loadDefaultBanner. A default ad of {}
                    // takes the normal source path.
                    if (defAd != null && !defAd.optBoolean("isDefault", true)) {
                        String errorMsg = "use isDefault";
                        loadDefaultBanner(mAdConfig, containerRef, activityRef, callback, placement, "", errorMsg);
                        return;
                    }


                    final String source = mAdConfig.getSource();

                    // In this first-level callback, an exposure both reports and schedules the
                    // next refresh. A failure moves on to the config's next source.
                    BannerAdCallback bannerCallback = new BannerAdCallback() {
                        @Override
                        public void onAdClicked() {
                            NativeEvents.onAdClicked(callback, mAdConfig, source, mAdConfig.getCodeId());
                        }

                        @Override
                        public void onAdExposure() {
                            LoggerHolder.getLogger().log("onAdExposure scheduleRefresh.");
                            NativeEvents.onAdExposure(callback, mAdConfig, source, mAdConfig.getCodeId());
                            scheduleRefresh(mAdConfig, containerRef, activityRef, callback, placement);
                        }

                        @Override
                        public void onAdClosed() {
                            NativeEvents.onAdClosed(callback, mAdConfig, source);

                        }

                        @Override
                        public void onAdFailed(String msg, String code) {
                            LoggerHolder.getLogger().log("onAdFailed loadBannerAdNext.:" + msg + ",code=" + code);
                            loadNextBanner(mAdConfig, containerRef, activityRef, callback, placement, code, msg);

                        }
                    };
                    // Unmatched sources fall through to AdLauncher.loadBanner. When an SDK is
                    // missing, this becomes a failure with an empty code, so the chain still moves
                    // on. The value 30 is the refresh interval handed to the SDK loaders; GdtAds
                    // passes it to setRefresh.
                    if ("baidu".equalsIgnoreCase(source)) {
                        if (SdkDependencyChecker.isBaiduSdkAvailable()) {
                            BaiduAdLoader.showBannerAd(mAdConfig.getAppId(), mAdConfig.getCodeId(), activity, adContainer, bannerCallback);
                        } else {
                            bannerCallback.onAdFailed(source + " sdk not found", "");
                        }

                    } else if ("gdt".equalsIgnoreCase(source)) {
                        if (SdkDependencyChecker.isGdtSdkAvailable()) {
                            GdtAds.showBanner(mAdConfig.getAppId(), mAdConfig.getCodeId(), activity, adContainer, 30, bannerCallback);
                        } else {
                            bannerCallback.onAdFailed(source + " sdk not found", "");
                        }
                    } else if ("h5".equalsIgnoreCase(source)) {
                        H5AdLauncher.showBanner(mAdConfig.getH5link(), adContainer, activity, bannerCallback);
                    } else if ("kuaishou".equalsIgnoreCase(source)) {
                        if (SdkDependencyChecker.isMaplehazeSdkAvailable()) {
                            AdLoader.showBanner(mAdConfig.getAppId(), mAdConfig.getCodeId(), activity, adContainer, 30, bannerCallback);
                        } else {
                            bannerCallback.onAdFailed(source + " sdk not found", "");
                        }
                    } else {

                        AdLauncher.loadBanner(mAdConfig.getAppId(), mAdConfig.getCodeId(), activity, adContainer, 30, bannerCallback);
                    }

                } catch (Throwable ex) {
                    // An unexpected exception is reported as a failure with no config. No fallback
                    // or refresh follows it.
                    NativeEvents.onAdFailed(callback, ex.getMessage(), null, "", null);
                    ErrorReporter.report(ex);
                }

            }


        }.execute();
    }

    /**
     * Schedules one delayed reload, and only when isSliderShow() is "true" and getSliderShowTime()
     * is positive. If the container is not shown when the delay ends, the method reschedules
     * itself instead. It keeps waiting one interval at a time until the container is visible or
     * gone.
     */
    private static void scheduleRefresh(@NonNull final AdConfig mAdConfig, final WeakReference<ViewGroup> containerRef, final WeakReference<Activity> activityRef, final UniversalCallback callback, final String placement) {
        try {
            LoggerHolder.getLogger().log("banner scheduleRefresh=====.");
            if (isContainerGone(containerRef.get(), activityRef.get())) {
                LoggerHolder.getLogger().log("container weak ref is null.");
                return;
            }
            if (!"true".equalsIgnoreCase(mAdConfig.isSliderShow()) || mAdConfig.getSliderShowTime() <= 0) {
                LoggerHolder.getLogger().log("banner scheduleRefresh off=====.");
                return;
            }


            // The configured time is in seconds: a value of 5 gives a delay of 5000 ms.
            long delay = mAdConfig.getSliderShowTime() * 1000;
            Scheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup container = containerRef.get();
                    Activity activity = activityRef.get();
                    if (isContainerGone(container, activity)) {
                        LoggerHolder.getLogger().log("container weak ref is null.");
                        return;
                    }

                    if (isViewShown(container)) {
                        // A reload goes through loadBanner, so the config is fetched again and the
                        // whole chain restarts.
                        loadBanner(placement, container, activity, callback);
                    } else {
                        scheduleRefresh(mAdConfig, containerRef, activityRef, callback, placement);
                    }


                }
            }, delay);
        } catch (Throwable ex) {
            ErrorReporter.report(ex);
        }
    }

    private static boolean isViewShown(View view) {

        // The view must be VISIBLE itself and also pass the reflective isVisibleToUser check.
        return view.getVisibility() == View.VISIBLE && isVisibleToUser(view);
    }

    private static boolean isContainerGone(ViewGroup container, Activity activity) {
        return container == null || activity == null || activity.isFinishing();
    }


    /**
     * The second step of the chain uses the next source from the config. A config with no next
     * source goes straight to loadDefaultBanner. Unlike the first step, "h5" has no branch here
     * and falls to the final else.
     */
    private static void loadNextBanner(@NonNull final AdConfig mAdConfig, final WeakReference<ViewGroup> containerRef, final WeakReference<Activity> activityRef, final UniversalCallback callback, final String placement, final String code, final String msg) {
        try {
            ViewGroup adContainer = containerRef.get();
            Activity activity = activityRef.get();
            if (isContainerGone(adContainer, activity)) {
                LoggerHolder.getLogger().log("container weak ref is null.");
                return;
            }
            AdConfig.NextData next = mAdConfig.getNext();
            if (null == next) {
                loadDefaultBanner(mAdConfig, containerRef, activityRef, callback, placement, code, msg);
                return;
            }

            final String source = next.getSource();
            final String codeId = next.getCodeId();


            BannerAdCallback bannerCallback = new BannerAdCallback() {
                @Override
                public void onAdClicked() {
                    NativeEvents.onAdClicked(callback, mAdConfig, source, codeId);
                }

                @Override
                public void onAdExposure() {

                    NativeEvents.onAdExposure(callback, mAdConfig, source, codeId);
                    scheduleRefresh(mAdConfig, containerRef, activityRef, callback, placement);

                }

                @Override
                public void onAdClosed() {
                    NativeEvents.onAdClosed(callback, mAdConfig, source);

                }

                @Override
                public void onAdFailed(String failMsg, String failCode) {
                    LoggerHolder.getLogger().log("onAdFailed loadBannerAdDefault.:" + failMsg + ",code=" + failCode);
                    // The code and message passed on are the ones from the first failure, not
                    // failCode and failMsg.
                    loadDefaultBanner(mAdConfig, containerRef, activityRef, callback, placement, code, msg);
                }
            };

            if ("baidu".equalsIgnoreCase(source)) {
                if (SdkDependencyChecker.isBaiduSdkAvailable()) {
                    BaiduAdLoader.showBannerAd(next.getAppId(), next.getCodeId(), activity, adContainer, bannerCallback);
                } else {
                    bannerCallback.onAdFailed(source + " sdk not found", "");
                }

            } else if ("gdt".equalsIgnoreCase(source)) {
                if (SdkDependencyChecker.isGdtSdkAvailable()) {
                    GdtAds.showBanner(next.getAppId(), next.getCodeId(), activity, adContainer, 30, bannerCallback);
                } else {
                    bannerCallback.onAdFailed(source + " sdk not found", "");
                }
            } else if ("kuaishou".equalsIgnoreCase(source)) {
                if (SdkDependencyChecker.isMaplehazeSdkAvailable()) {
                    AdLoader.showBanner(next.getAppId(), next.getCodeId(), activity, adContainer, 30, bannerCallback);
                } else {
                    bannerCallback.onAdFailed(source + " sdk not found", "");
                }
            } else {
                AdLauncher.loadBanner(next.getAppId(), next.getCodeId(), activity, adContainer, 30, bannerCallback);
            }
        } catch (Throwable ex) {
            NativeEvents.onAdFailed(callback, ex.getMessage(), null, "", null);
            ErrorReporter.report(ex);
        }

    }


    // View.isVisibleToUser is hidden, so it is called reflectively; on failure the view counts as visible
    private static boolean isVisibleToUser(View view) {

        boolean shown;
        try {
            Class<?> viewClz = Class.forName("android.view.View");
            Method isVisibleToUser = viewClz.getDeclaredMethod("isVisibleToUser");
            isVisibleToUser.setAccessible(true);
            shown = (boolean) isVisibleToUser.invoke(view);
        } catch (Throwable ex) {
            ErrorReporter.report(ex);
            shown = true;
        }


        return shown;
    }

    /**
     * The last step of the chain shows the default ad described by the config's default JSON
     * through AdLauncher.showBanner. Its events carry null source and code id. Whether this step
     * has no default ad or its load fails, the caller gets the failure from the earlier step and a
     * refresh is still scheduled. This way the slot retries later instead of stopping.
     */
    private static void loadDefaultBanner(@NonNull final AdConfig mAdConfig, final WeakReference<ViewGroup> containerRef,
                                          final WeakReference<Activity> activityRef, final UniversalCallback callback,
                                          final String placement, final String code, final String msg) {

        try {
            LoggerHolder.getLogger().log("onAdFailed loadBannerAdDefault.");
            ViewGroup adContainer = containerRef.get();
            Activity activity = activityRef.get();
            if (isContainerGone(adContainer, activity)) {
                LoggerHolder.getLogger().log("container weak ref is null.");
                return;

            }
            JSONObject defAd = AdConfig.getDefAd(mAdConfig);
            if (null == defAd) {
                NativeEvents.onAdFailed(callback, msg, code, mAdConfig, mAdConfig.getSource(), mAdConfig.getCodeId());
                // A refresh is scheduled even after reporting failure, so the slot tries again
                // after the configured interval.
                scheduleRefresh(mAdConfig, containerRef, activityRef, callback, placement);
                return;
            }


            BannerAdCallback bannerCallback = new BannerAdCallback() {
                @Override
                public void onAdClicked() {
                    NativeEvents.onAdClicked(callback, mAdConfig, null, null);
                }

                @Override
                public void onAdExposure() {
                    NativeEvents.onAdExposure(callback, mAdConfig, null, null);
                    scheduleRefresh(mAdConfig, containerRef, activityRef, callback, placement);

                }

                @Override
                public void onAdClosed() {

                    NativeEvents.onAdClosed(callback, mAdConfig, null);
                }

                @Override
                public void onAdFailed(String failMsg, String failCode) {
                    LoggerHolder.getLogger().log("onAdFailed ,loadBannerAdDefault fail:" + failMsg + ",code=" + failCode);
                    NativeEvents.onAdFailed(callback, msg, code, mAdConfig, mAdConfig.getSource(), mAdConfig.getCodeId());
                    scheduleRefresh(mAdConfig, containerRef, activityRef, callback, placement);

                }
            };
            AdLauncher.showBanner(mAdConfig.getAppId(), mAdConfig.getCodeId(), activity, adContainer, 30, defAd, bannerCallback);
        } catch (Throwable ex) {
            NativeEvents.onAdFailed(callback, ex.getMessage(), null, "", null);
            ErrorReporter.report(ex);
        }
    }

}
