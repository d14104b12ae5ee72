// Stand-in for the Baidu ad SDK (not served by any registry): an interstitial. loadAd answers onAdReady, or onAdFailed for an empty
// placement id; showAd lays a solid box with a close box over the activity.
package com.baidu.mobads;

import android.app.Activity;
import android.graphics.Color;

import adstub.StubHost;

public class InterstitialAd {
    private final String adPlaceId;
    private InterstitialAdListener listener;

    public InterstitialAd(Activity activity, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (StubHost.hasId(adPlaceId)) {
                    listener.onAdReady();
                } else {
                    listener.onAdFailed(AdView.NO_PLACE_ID);
                }
            }
        });
    }

    public void showAd(Activity activity) {
        StubHost.showFullScreen(activity, Color.rgb(121, 85, 72), false, new StubHost.Events() {
            @Override
            public void shown() {
                listener.onAdPresent();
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
}
