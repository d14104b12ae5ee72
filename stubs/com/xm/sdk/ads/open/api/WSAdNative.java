// Stand-in for the WS (xm) ad SDK (not served by any registry): the reward video loader. A position id that is set gets
// onRewardVideoAdLoad with a WSRewardVideoAd to show, an empty one onError, on the main thread.
package com.xm.sdk.ads.open.api;

import android.content.Context;

import com.xm.sdk.ads.open.api._native.AdSlot;

import adstub.StubHost;

public class WSAdNative {
    private static final int NO_POS_ID = 40001;

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoad(WSRewardVideoAd ad);

        void onError(int code, String message);
    }

    public void loadRewardVideoAd(Context context, final AdSlot slot, final RewardVideoAdListener listener) {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (StubHost.hasId(slot.getPosId())) {
                    listener.onRewardVideoAdLoad(new WSRewardVideoAd());
                } else {
                    listener.onError(NO_POS_ID, "广告位ID为空");
                }
            }
        });
    }
}
