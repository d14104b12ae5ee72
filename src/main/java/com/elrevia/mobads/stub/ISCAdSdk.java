package com.elrevia.mobads.stub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elrevia.mobads.stub.callback.NativeAdCallback;
import com.elrevia.mobads.stub.callback.UniversalCallback;

/**
 * SDK Interface<br>
 */
public interface ISCAdSdk {

    /**
     * SDK初始化<br>
     *
     * @param context 全局的Application
     */
    void init(Application context);

    /**
     * 设置sdk的日志是否打开<br>
     *
     * @param enable true(打开日志，调试SDK用) ;false(关闭日志)
     */
    void setLogEnable(boolean enable);

    /**
     * 加载横幅广告<br>
     *
     * @param activity Activity
     * @param container 广告位的壳子
     * @param poolUnitId 广告位的id
     * @param adcallback 广告的回调
     */
    void loadBannerAd(String poolUnitId, ViewGroup container, Activity activity, UniversalCallback adcallback);


    /**
     * 加载激励视频广告<br>
     *
     * @param activity  Activity
     * @param poolUnitId 广告id
     * @param adcallback 广告回调
     */
    void loadRewardVideoAd(String poolUnitId, int windowWidth, Context activity,
            UniversalCallback adcallback);

    /**
     * 加载插页广告<br>
     *
     * @param activity Activity
     * @param poolUnitId 广告id
     * @param adcallback 广告的回调
     */
    void loadInterstitialAd(String poolUnitId, Activity activity, UniversalCallback adcallback);

    /**
     * 信息流广告
     * @param adCount 广告个数
     */
    void loadNativeExpressAd(String unitId, Context context, int adCount , NativeAdCallback callback);


    /**
     * 加载开屏广告<br>
     *
     * @param skipView 跳过View
     * @param container 广告容器
     * @param poolUnitId 广告位下的开屏广告id
     * @param activity Activity
     * @param adcallback 广告的回调
     */
    void loadSplashAd(String poolUnitId, ViewGroup container, View skipView,
            Activity activity, UniversalCallback adcallback);


}
