// Stand-in for the Maplehaze ad SDK (not served by any registry): the native loader. loadAd answers onADLoaded with count NativeAdData
// carrying the request's position id and size, or onADError for an empty position id.
package com.maplehaze.adsdk.nativ;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstub.StubHost;

public class NativeAd {
    private static final int NO_POS_ID = 102;

    private final String posId;
    private final int width;
    private final int height;
    private final int count;
    private final NativeAdListener listener;

    public NativeAd(Context context, String appId, String posId, int width, int height, int count, NativeAdListener listener) {
        this.posId = posId;
        this.width = width;
        this.height = height;
        this.count = count;
        this.listener = listener;
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeAdData> ads);

        void onNoAD();

        void onADError(int code);
    }

    public void loadAd() {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (!StubHost.hasId(posId)) {
                    listener.onADError(NO_POS_ID);
                    return;
                }
                List<NativeAdData> ads = new ArrayList<>();
                for (int i = 1; i <= Math.max(1, count); i++) {
                    ads.add(new NativeAdData("枫岚广告 " + posId + " #" + i, width + "x" + height));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
