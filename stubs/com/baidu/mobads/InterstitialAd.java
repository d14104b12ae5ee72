// Stand-in for the Baidu ad SDK (not served by any registry): an interstitial. loadAd answers onAdReady, or onAdFailed for an empty
// placement id (the tree never shows it).
package com.baidu.mobads;

import android.app.Activity;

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
}
