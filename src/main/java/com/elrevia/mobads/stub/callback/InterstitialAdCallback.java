/*
 * Interstitial events; InterstitialAdLoader sends receive before exposure, and dismissal follows
 * any close of the dialog.
 */
package com.elrevia.mobads.stub.callback;

public interface InterstitialAdCallback {

    void onAdExposure();

    void onAdReceive();

    void onAdClicked();

    void onAdFailed(String msg, String code);

    void onAdDismissed();
}
