// Stand-in for the Maplehaze ad SDK (not served by any registry): one native ad: its image on the stub server and text; the exposure and
// click reports answer through the registered listener.
package com.maplehaze.adsdk.nativ;

import android.view.View;
import android.view.ViewGroup;

import adstub.StubHost;

public class NativeAdData {
    private final String title;
    private final String desc;
    private NativeAdListener listener;

    NativeAdData(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public interface NativeAdListener {
        void onADExposed(int type);

        void onADClicked(int type);

        void onADClosed(int type);
    }

    public void registerNativeListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public String getImgUrl() {
        return StubHost.imageUrl();
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void onExposured(ViewGroup container, View adView) {
        if (listener != null) {
            listener.onADExposed(0);
        }
    }

    public void onClicked(View adView) {
        if (listener != null) {
            listener.onADClicked(0);
        }
    }
}
