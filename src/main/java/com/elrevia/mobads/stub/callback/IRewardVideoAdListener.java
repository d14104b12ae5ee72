/*
 * Reward video events for the host, covering click, exposure, close, errors, and playback start,
 * end and interruption.
 */
package com.elrevia.mobads.stub.callback;

public interface IRewardVideoAdListener {

    void onAdClick();

    void onAdClosed();

    void onAdExpose();

    void onError(String msg, String code);

    void onVideoStart();

    void onVideoEnd();

    void onVideoInterrupt();
}
