// Stand-in for the Maplehaze ad SDK (not served by any registry): an interstitial. loadAd answers onADReceive (onADError for an empty
// position id); show() lays a solid box with a close box over the activity.
package com.maplehaze.adsdk.interstitial;

import android.app.Activity;
import android.graphics.Color;

import adstub.StubHost;

public class InterstitialAd {
    private static final int NO_POS_ID = 102;

    private final Activity activity;
    private final String posId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Activity activity, String appId, String posId, int width, int height) {
        this.activity = activity;
        this.posId = posId;
    }

    public interface InterstitialAdListener {
        void onADReceive();

        void onADError(int code);

        void onADClicked();

        void onNoAD();
    }

    public void setADListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (StubHost.hasId(posId)) {
                    loaded = true;
                    listener.onADReceive();
                } else {
                    listener.onADError(NO_POS_ID);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StubHost.showFullScreen(activity, Color.rgb(255, 179, 0), false, new StubHost.Events() {
            @Override
            public void clicked() {
                listener.onADClicked();
            }
        });
    }
}
