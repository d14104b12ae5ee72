// Stand-in for the Baidu ad SDK (not served by any registry): a splash ad. It loads once it is made: a solid view in the container for a
// few seconds (its close box skips), or onAdFailed for an empty placement id.
package com.baidu.mobads;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import adstub.StubHost;

public class SplashAd {

    public SplashAd(Activity activity, final ViewGroup container, final SplashAdListener listener, final String adPlaceId, boolean canClick) {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (!StubHost.hasId(adPlaceId)) {
                    listener.onAdFailed(AdView.NO_PLACE_ID);
                    return;
                }
                StubHost.showSplash(container, null, Color.rgb(0, 121, 107), new StubHost.Events() {
                    @Override
                    public void shown() {
                        listener.onAdShow();
                    }

                    @Override
                    public void clicked() {
                        listener.onAdClick();
                    }

                    @Override
                    public void closed(boolean skipped) {
                        listener.onAdDismissed();
                    }
                });
            }
        });
    }
}
