// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): a splash ad. fetchAndShowIn shows a solid view in the container for a
// few seconds (ticks each second, the skip view dismisses it), or answers onNoAD for an empty placement id.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adstub.StubHost;

public class SplashAD {
    private final View skipContainer;
    private final String posId;
    private final SplashADListener listener;

    /**
     * activity, appId and fetchDelay are not read; in the real SDK, fetchDelay caps how long it
     * waits for an ad before answering onNoAD.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.skipContainer = skipContainer;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (!StubHost.hasId(posId)) {
                    listener.onNoAD(AdError.noPosId());
                    return;
                }
                StubHost.showSplash(container, skipContainer, Color.rgb(30, 136, 229), new StubHost.Events() {
                    @Override
                    public void shown() {
                        listener.onADPresent();
                        listener.onADExposure();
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
