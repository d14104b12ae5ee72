/*
 * Singleton front for the ad SDK. init stores the Application once, builds the AdSdkImpl and
 * TrackApiImpl backends and hands the backend the stored log flag. Each load method drops the call
 * when the container or context is null, and otherwise forwards it to the backend. Because impl
 * stays null until init runs, earlier load calls are ignored, and only a setLogEnable made before
 * init reaches the backend. The nested Internal class gives other SDK code the stored context, the
 * tracking API and the shared logger.
 */
package com.elrevia.mobads.stub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.elrevia.mobads.plugin.track.TrackApiImpl;
import com.elrevia.mobads.plugin.pi.util.ApplicationHolder;
import com.elrevia.mobads.plugin.pi.util.Logger;
import com.elrevia.mobads.plugin.sdkimpl.AdSdkImpl;
import com.elrevia.mobads.stub.callback.NativeAdCallback;
import com.elrevia.mobads.stub.callback.UniversalCallback;

public final class SCAdSDK implements ISCAdSdk {

    /**
     * Non-null once init has run, so it doubles as the already-initialised flag.
     */
    private Context mContext;

    @Nullable
    private ISCAdSdk impl;
    @Nullable
    private ITrack trackApi;

    /**
     * Created eagerly with the private constructor, so getINS always returns this one instance.
     */
    private static final SCAdSDK INS = new SCAdSDK();

    public static SCAdSDK getINS() {
        return INS;
    }

    /**
     * Kept so that a flag set before init can be passed to the backend when init creates it.
     */
    private boolean mLogEnable = false;

    private SCAdSDK() {
    }

    @Override
    public void init(@NonNull Application context) {
        // A second init call keeps the first Application and backends and only logs.
        if (null != this.mContext) {
            Internal.logger().log("ad sdk already inited,skip==========");
            return;
        }
        this.mContext = context;

        ApplicationHolder.set(mContext);
        ApplicationHolder.set(context);

        impl = getAdSDK();
        trackApi = getTrackApi();

        // The log flag is applied before impl.init, so the backend starts with it.
        if (null != impl) {
            impl.setLogEnable(mLogEnable);
            impl.init(context);
        }
    }

    /**
     * Static accessors for SDK-internal code; getContext and getTrackApi return null until init
     * has run.
     */
    public static class Internal {

        private static final Logger log = new Logger();

        static {
            // Runs once when the class loads, so every message through logger() carries this tag.
            log.setTag("ad-sdklib-");
        }

        public static Context getContext() {
            return INS.mContext;
        }

        @Nullable
        public static ITrack getTrackApi() {
            return INS.trackApi;
        }

        public static Logger logger() {
            return log;
        }

    }

    @Override
    public void loadBannerAd(String poolUnitId, ViewGroup container, Activity activity,
            UniversalCallback adcallback) {
        // With no container or activity, the call returns here and the callback is never handed
        // on.
        if (null == container || null == activity) {
            return;
        }
        if (null != impl) {
            impl.loadBannerAd(poolUnitId, container, activity, adcallback);
        }
    }

    @Override
    public void loadRewardVideoAd(String poolUnitId, int windowWidth, Context activity,
            UniversalCallback adcallback) {
        if (null == activity) {
            return;
        }
        if (null != impl) {
            impl.loadRewardVideoAd(poolUnitId, windowWidth, activity, adcallback);
        }
    }

    @Override
    public void loadInterstitialAd(String poolUnitId, Activity context, UniversalCallback adcallback) {
        if (null == context) {
            return;
        }
        if (null != impl) {
            impl.loadInterstitialAd(poolUnitId, context, adcallback);
        }
    }

    @Override
    public void loadNativeExpressAd(String unitId, Context context, int adCount,
            NativeAdCallback callback) {
        if (null == context) {
            return;
        }
        if (null != impl) {
            impl.loadNativeExpressAd(unitId, context, adCount, callback);
        }
    }

    @Override
    public void loadSplashAd(String poolUnitId, ViewGroup container,
            @Nullable View skipView,
            Activity activity, UniversalCallback adcallback) {
        if (null == container || null == activity) {
            return;
        }

        if (null != impl) {
            impl.loadSplashAd(poolUnitId, container, skipView, activity, adcallback);
        }
    }

    @Override
    public void setLogEnable(boolean enable) {
        // The shared logger changes at once. The backend only reads mLogEnable inside init, so a
        // call made after init does not reach it.
        Internal.logger().setEnabled(enable);
        mLogEnable = enable;
    }

    private static ISCAdSdk getAdSDK() {
        return new AdSdkImpl();
    }

    private static ITrack getTrackApi() {
        return new TrackApiImpl();
    }
}
