/*
 * Native load result: a code and message on failure, or the item list on success.
 */
package com.elrevia.mobads.stub.callback;

import com.elrevia.mobads.stub.FlowInfoItem;

import java.util.List;

/**
 * 信息流广告的加载结果。
 */
public interface NativeAdCallback {

    void onLoadFail(int code, String message);

    void onLoadSuccess(List<FlowInfoItem> items);
}
