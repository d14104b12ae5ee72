// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): a reward video. loadAD answers onADLoad and onVideoCached (onError for an
// empty placement id); showAD plays a solid full-screen "video" over the activity of the context, which completes
// and rewards after a few seconds and then offers its close box.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.graphics.Color;

import com.qq.e.comm.util.AdError;

import adstub.StubHost;

public class RewardVideoAD {
    /** The stand-in's error when the context has no activity to show in. */
    private static final int NO_ACTIVITY = 4014;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    /**
     * appId is not stored, whereas the real SDK uses it to identify the app to the ad network.
     */
    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (!StubHost.hasId(posId)) {
                    listener.onError(AdError.noPosId());
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Object overlay = StubHost.showFullScreen(context, Color.rgb(229, 57, 53), true, new StubHost.Events() {
            @Override
            public void shown() {
                listener.onADShow();
                listener.onADExpose();
            }

            @Override
            public void clicked() {
                listener.onADClick();
            }

            @Override
            public void completed() {
                listener.onReward();
                listener.onVideoComplete();
            }

            @Override
            public void closed(boolean skipped) {
                listener.onADClose();
            }
        });
        if (overlay == null) {
            listener.onError(new AdError(NO_ACTIVITY, "没有可展示广告的Activity"));
        }
    }
}
