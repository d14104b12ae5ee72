// Stand-in for the WS (xm) ad SDK (not served by any registry): SDK start-up; init keeps the configuration and the image loader and
// makes the WSAdNative loader.
package com.xm.sdk.ads.global;

import android.app.Application;

import com.xm.sdk.ads.open.api.IImageLoader;
import com.xm.sdk.ads.open.api.WSAdNative;

public class WSSdkAds {
    private static final WSSdkAds INSTANCE = new WSSdkAds();

    private IImageLoader imageLoader;
    private WSSdkAdsConfig config;
    private WSAdNative adNative;

    public static WSSdkAds getInstance() {
        return INSTANCE;
    }

    public void registerImageLoader(IImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public synchronized void init(Application application, WSSdkAdsConfig config) {
        this.config = config;
        if (adNative == null) {
            adNative = new WSAdNative();
        }
    }

    /** The loader made by init, or null before init. */
    public synchronized WSAdNative getWsAdNative() {
        return adNative;
    }
}
