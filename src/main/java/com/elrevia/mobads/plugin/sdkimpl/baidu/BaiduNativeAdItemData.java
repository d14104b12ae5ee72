/*
 * Wraps one NativeResponse in a final field that the constructor sets once.
 */
package com.elrevia.mobads.plugin.sdkimpl.baidu;

import com.baidu.mobad.feeds.NativeResponse;

/**
 * 一条百度信息流的原始返回，随条目一起保存。
 */
public class BaiduNativeAdItemData {

    private final NativeResponse response;

    public BaiduNativeAdItemData(NativeResponse response) {
        this.response = response;
    }
}
