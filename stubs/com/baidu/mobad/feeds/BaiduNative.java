// Stand-in for the Baidu ad SDK (not served by any registry): the native loader. makeRequest answers onNativeLoad with a few
// NativeResponses carrying the request's place id and size, or onNativeFail for an empty place id.
package com.baidu.mobad.feeds;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstub.StubHost;

public class BaiduNative {
    private static final int ADS_PER_REQUEST = 3;

    private final String adPlaceId;
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(NativeErrorCode reason);
    }

    public void makeRequest(final RequestParameters parameters) {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (!StubHost.hasId(adPlaceId)) {
                    listener.onNativeFail(NativeErrorCode.CONFIG_ERROR);
                    return;
                }
                List<NativeResponse> responses = new ArrayList<>();
                for (int i = 1; i <= ADS_PER_REQUEST; i++) {
                    responses.add(new NativeResponse("百度广告 " + adPlaceId + " #" + i,
                            parameters.width + "x" + parameters.height));
                }
                listener.onNativeLoad(responses);
            }
        });
    }
}
