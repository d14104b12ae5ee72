// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): an interstitial. loadAD answers onADReceive (onNoAD for an empty placement
// id); show() lays a solid box with a close box over the activity.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.qq.e.comm.util.AdError;

import adstub.StubHost;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private boolean loaded;
    private View overlay;

    /**
     * appId is not stored, whereas the real SDK uses it to identify the app to the ad network.
     */
    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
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
                    listener.onNoAD(AdError.noPosId());
                }
            }
        });
    }

    public void show() {
        if (!loaded || overlay != null || listener == null) {
            return;
        }
        overlay = StubHost.showFullScreen(activity, Color.rgb(142, 36, 170), false, new StubHost.Events() {
            @Override
            public void shown() {
                listener.onADOpened();
                listener.onADExposure();
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onADClicked();
                }
            }

            @Override
            public void closed(boolean skipped) {
                overlay = null;
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        StubHost.remove(overlay);
        overlay = null;
    }
}
