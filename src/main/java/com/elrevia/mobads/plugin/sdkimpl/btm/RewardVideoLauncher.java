/*
 * Initialises the TMSDK once, then opens the reward video page only if that initialisation
 * succeeded. Otherwise, or on any exception, it notifies the listener of an error.
 */
package com.elrevia.mobads.plugin.sdkimpl.btm;

import android.content.Context;

import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.events.AdErrorNotifier;
import com.elrevia.mobads.stub.callback.IRewardVideoAdListener;
import com.tmsdk.AbsTMSConfig;
import com.tmsdk.TMSDKContext;

public class RewardVideoLauncher {
    // 初始化状态
    private static boolean initialized = false;
    private static boolean tmSdkReady = false;


    /**
     * 初始化TMSDK。
     *
     * @param context 上下文对象。
     */
    public static void initTmSdk(Context context) {
        // The flag is set before calling init, so a failed init is not retried; tmSdkReady keeps
        // the first result.
        if (initialized) {
            return;
        }
        initialized = true;
        tmSdkReady = TMSDKContext.init(context, new AbsTMSConfig() {
        });
    }

    /**
     * 启动TMSDK CoinTask广告视频播放页面。
     *
     * @param context  上下文对象。
     * @param adListener 广告回调方法。
     */
    public static void launchRewardVideo(Context context, int closeShow  ,String accountId, String loginKey, IRewardVideoAdListener adListener) {
        try {
            initTmSdk(context);
            // A failed init gives an error callback instead of a launch.
            if (tmSdkReady) {
                BTMRewardVideoActivity.launch(context, closeShow, accountId, loginKey, adListener);
            } else {
                AdErrorNotifier.onError(adListener, "tm sdk init fail", "");
            }
        } catch (Throwable t) {
            ErrorReporter.report(t);
            AdErrorNotifier.onError(adListener, t.getMessage() + "", "");
        }
    }
}
