/*
 * Implements the ISCAdSdk entry point by handing each call to plugin helpers: init records the
 * Application and starts the plugin initializer, setLogEnable toggles a shared logger, and each
 * load method passes its arguments unchanged to a static loader for one ad format. Errors during
 * init go to ErrorReporter rather than to the caller, while the load methods add no handling of
 * their own.
 */
package com.elrevia.mobads.plugin.sdkimpl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.pi.util.ApplicationHolder;
import com.elrevia.mobads.plugin.pi.util.Logger;
import com.elrevia.mobads.plugin.pi.util.PluginInitializer;
import com.elrevia.mobads.plugin.sdkimpl.loader.BannerLoader;
import com.elrevia.mobads.plugin.sdkimpl.loader.InterstitialAdLoader;
import com.elrevia.mobads.plugin.sdkimpl.loader.NativeAdLoader;
import com.elrevia.mobads.plugin.sdkimpl.loader.RewardVideoLoader;
import com.elrevia.mobads.plugin.sdkimpl.loader.SplashLoader;
import com.elrevia.mobads.stub.ISCAdSdk;
import com.elrevia.mobads.stub.callback.NativeAdCallback;
import com.elrevia.mobads.stub.callback.UniversalCallback;

public class AdSdkImpl implements ISCAdSdk {

    /**
     * Holds one Logger shared across the plugin; the static block runs during class
     * initialization, so the tag is set before getLogger can return the logger.
     */
    public static class LoggerHolder {
        private static final Logger logger = new Logger();

        static {
            logger.setTag("ad-sdkplugin-");
        }

        public static Logger getLogger() {
            return logger;
        }
    }

    @Override
    public void init(@NonNull Application application) {
        // The Application is stored first, then PluginInitializer.init runs before start; any
        // Throwable from these steps is passed to ErrorReporter and init returns normally.
        try {
            ApplicationHolder.set(application);
            PluginInitializer.init(application);
            PluginInitializer.start();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void setLogEnable(boolean enable) {
        // Switches logging on or off for every component that reads this shared logger, such as
        // SdkDependencyChecker.
        LoggerHolder.getLogger().setEnabled(enable);
    }

    @Override
    public void loadRewardVideoAd(String appKey, int closeShowDelay, Context context, UniversalCallback universalCallback) {
        RewardVideoLoader.loadRewardVideo(appKey, closeShowDelay, context, universalCallback);
    }

    @Override
    public void loadBannerAd(String appKey, ViewGroup viewGroup, Activity activity, UniversalCallback universalCallback) {
        BannerLoader.loadBanner(appKey, viewGroup, activity, universalCallback);
    }

    @Override
    public void loadInterstitialAd(String appKey, Activity activity, UniversalCallback universalCallback) {
        InterstitialAdLoader.loadInterstitialAd(appKey, activity, universalCallback);
    }

    @Override
    public void loadSplashAd(String appKey, ViewGroup viewGroup, View splashTopView, Activity activity, UniversalCallback universalCallback) {
        SplashLoader.loadSplashAd(appKey, viewGroup, splashTopView, activity, universalCallback);
    }

    @Override
    public void loadNativeExpressAd(String appKey, Context context, int widthDp, NativeAdCallback nativeAdCallback) {
        NativeAdLoader.loadNativeAd(appKey, context, widthDp, nativeAdCallback);
    }
}
