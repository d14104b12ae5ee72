/*
 * Splash events; SplashAd calls onAdDismissed at most once per instance.
 */
package com.elrevia.mobads.stub.callback;

public interface SplashAdCallback {

    void onAdDismissed();

    void onAdFailed(String msg, String code);

    void onADExposure();

    void onAdClick();
}
