// Stand-in for the Maplehaze ad SDK (not served by any registry): a splash ad. loadAd shows a solid view under the skip view for a few
// seconds (ticks each second; the skip view dismisses it), or answers onADError for an empty position id.
package com.maplehaze.adsdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import adstub.StubHost;

public class SplashAd {
    /** The stand-in's error code for an empty position id. */
    static final int NO_POS_ID = 102;

    private final ViewGroup container;
    private final View skipView;
    private final String posId;
    private final SplashAdListener listener;

    public SplashAd(Activity activity, ViewGroup container, View skipView, String appId, String posId, SplashAdListener listener) {
        this.container = container;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public interface SplashAdListener {
        void onADTick(long millisLeft);

        void onADPresent();

        void onADError(int code);

        void onADDismissed();

        void onNoAD();

        void onADClicked();
    }

    public void loadAd() {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (!StubHost.hasId(posId)) {
                    listener.onADError(NO_POS_ID);
                    return;
                }
                StubHost.showSplash(container, skipView, Color.rgb(94, 53, 177), new StubHost.Events() {
                    @Override
                    public void shown() {
                        listener.onADPresent();
                    }

                    @Override
                    public void tick(long millisLeft) {
                        listener.onADTick(millisLeft);
                    }

                    @Override
                    public void clicked() {
                        listener.onADClicked();
                    }

                    @Override
                    public void closed(boolean skipped) {
                        listener.onADDismissed();
                    }
                });
            }
        });
    }
}
