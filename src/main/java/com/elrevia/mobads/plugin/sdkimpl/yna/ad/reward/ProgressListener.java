/*
 * One-method callback that passes a progress value together with an id.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna.ad.reward;

/**
 * CircleProgressbar 的进度回调。
 */
public interface ProgressListener {

    void onProgress(int id, int progress);
}
