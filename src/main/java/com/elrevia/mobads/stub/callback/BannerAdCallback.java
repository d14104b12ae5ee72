/*
 * Banner events for the host; a failure carries a message and a string code.
 */
package com.elrevia.mobads.stub.callback;

public interface BannerAdCallback {

    void onAdClicked();

    void onAdExposure();

    void onAdClosed();

    void onAdFailed(String msg, String code);
}
