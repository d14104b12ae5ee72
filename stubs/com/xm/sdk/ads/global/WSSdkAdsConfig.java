// Stand-in for the WS (xm) ad SDK (not served by any registry): the SDK configuration, set by chained calls.
package com.xm.sdk.ads.global;

import android.app.Application;

public class WSSdkAdsConfig {
    private static final WSSdkAdsConfig INSTANCE = new WSSdkAdsConfig();

    Application context;
    String storeDir;
    String appId;

    public static WSSdkAdsConfig getInstance() {
        return INSTANCE;
    }

    public WSSdkAdsConfig setContext(Application context) {
        this.context = context;
        return this;
    }

    public WSSdkAdsConfig setStoreDir(String storeDir) {
        this.storeDir = storeDir;
        return this;
    }

    public WSSdkAdsConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }
}
