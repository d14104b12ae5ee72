/*
 * Reports whether each optional ad SDK is present by loading one known class of it with
 * Class.forName. A found class gives true; any Throwable, such as ClassNotFoundException, logs a
 * missing-dependency message through the shared plugin logger and gives false. Nothing is cached,
 * so each call repeats the lookup.
 */
package com.elrevia.mobads.plugin.sdkimpl;

/**
 * SDK依赖检查
 */
public final class SdkDependencyChecker {

    /**
     * Catching Throwable instead of only ClassNotFoundException also turns linkage errors raised
     * while loading the class into false.
     */
    public static boolean isBaiduSdkAvailable() {
        try {
            Class.forName("com.baidu.mobads.SplashAd");
            return true;
        } catch (Throwable e) {
            AdSdkImpl.LoggerHolder.getLogger().log("缺少百度广告sdk依赖库");
            return false;
        }
    }
    public static boolean isGdtSdkAvailable() {
        try {
            Class.forName("com.qq.e.ads.splash.SplashAD");
            return true;
        } catch (Throwable e) {
            AdSdkImpl.LoggerHolder.getLogger().log("缺少广点通sdk依赖库");
            return false;
        }
    }
    public static boolean isXmSdkAvailable() {
        try {
            Class.forName("com.xm.sdk.ads.global.WSSdkAds");
            return true;
        } catch (Throwable e) {
            AdSdkImpl.LoggerHolder.getLogger().log("缺少中辉sdk依赖库");
            return false;
        }
    }
    public static boolean isTmSdkAvailable() {
        try {
            Class.forName("com.tmsdk.TMSDKContext");
            return true;
        } catch (Throwable e) {
            AdSdkImpl.LoggerHolder.getLogger().log("缺少共兴科技sdk依赖库");
            return false;
        }
    }
    public static boolean isMaplehazeSdkAvailable() {
        try {
            Class.forName("com.maplehaze.adsdk.video.RewardVideoAd");
            return true;
        } catch (Throwable e) {
            AdSdkImpl.LoggerHolder.getLogger().log("缺少MH sdk依赖库");
            return false;
        }
    }

}
