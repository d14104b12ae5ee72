/*
 * Host callback shared by several ad types; a failure carries an int code, and video completion
 * has its own call.
 */
package com.elrevia.mobads.stub.callback;

/**
 * 宿主收到的广告回调（横幅、插屏、激励视频、开屏共用）。
 */
public interface UniversalCallback {

    void onAdClicked();

    void onAdClosed();

    void onAdExposure();

    /**
     * @param reason 失败原因
     * @param code   错误码，无数字错误码时为 -1
     */
    void onAdFailed(String reason, int code);

    void onVideoPlayComplete();
}
