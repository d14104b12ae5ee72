/*
 * Events for one native ad item; a failure carries only a message.
 */
package com.elrevia.mobads.stub.callback;

/**
 * 单条信息流广告的事件。
 */
public interface NativeAdItemCallback {

    void onAdClick();

    void onClosed();

    void onAdFailed(String msg);

    void onADExposure();
}
