// Stand-in for the Pangle ad SDK (not served by any registry): SDK start-up; init keeps the configuration and hands out the one TTAdManager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdManager manager;

    private TTAdSdk() {
    }

    public static synchronized TTAdManager init(Context context, TTAdConfig config) {
        if (manager == null) {
            manager = new TTAdManager(config);
        }
        return manager;
    }

    /** The manager made by init, or null before init. */
    public static synchronized TTAdManager getAdManager() {
        return manager;
    }
}
