// Stand-in for the Maplehaze ad SDK (not served by any registry): a reward video. loadAd answers onADCached (onADError for an empty
// position id); showAd plays a solid full-screen "video" over the activity of the context, which completes and
// rewards after a few seconds and then offers its close box.
package com.maplehaze.adsdk.video;

import android.content.Context;
import android.graphics.Color;

import adstub.StubHost;

public class RewardVideoAd {
    private static final int NO_POS_ID = 102;
    private static final int NO_ACTIVITY = 103;

    private final String posId;
    private final RewardVideoListener listener;
    private boolean loaded;

    public RewardVideoAd(Context context, String appId, String posId, int orientation, RewardVideoListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public interface RewardVideoListener {
        void onADShow();

        void onADCached();

        void onADError(int code);

        void onADClick();

        void onADClose();

        void onVideoComplete();

        void onReward();
    }

    public void loadAd() {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (!StubHost.hasId(posId)) {
                    listener.onADError(NO_POS_ID);
                    return;
                }
                loaded = true;
                listener.onADCached();
            }
        });
    }

    public void showAd(Context context) {
        if (!loaded) {
            return;
        }
        loaded = false;
        Object overlay = StubHost.showFullScreen(context, Color.rgb(0, 137, 123), true, new StubHost.Events() {
            @Override
            public void shown() {
                listener.onADShow();
            }

            @Override
            public void clicked() {
                listener.onADClick();
            }

            @Override
            public void completed() {
                listener.onVideoComplete();
                listener.onReward();
            }

            @Override
            public void closed(boolean skipped) {
                listener.onADClose();
            }
        });
        if (overlay == null) {
            listener.onADError(NO_ACTIVITY);
        }
    }
}
