// Stand-in for TMSDK (Tencent coin-task and ad SDK; not served by any registry): an ad position request: the business position and its parameters.
package com.tmsdk.module.ad;

import android.os.Bundle;

public class AdConfig {
    final BUSINESS business;
    final Bundle params;

    public AdConfig(BUSINESS business, Bundle params) {
        this.business = business;
        this.params = params;
    }

    public enum BUSINESS {
        COIN_VIDEO_EXIT,
        COIN_DOWNLOAD_APP_AD
    }

    public enum AD_KEY {
        AD_NUM
    }
}
