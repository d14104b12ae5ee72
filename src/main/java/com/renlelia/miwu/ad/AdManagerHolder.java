/*
 * Initializes the TTAdSdk once with a fixed app id and app name and hands out the SDK's
 * TTAdManager. getAdManager reads straight from TTAdSdk and does not check whether init has run.
 */
package com.renlelia.miwu.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 描述：穿山甲 SDK 初始化与 TTAdManager
 */
public class AdManagerHolder {
    private static final String APP_ID = "5000000";
    /**
     * Set after the first successful init call. Later init calls do nothing, whatever context they
     * pass.
     */
    private static boolean initialized;

    public static void init(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(APP_ID)
                    .appName("miwu")
                    .build());
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
