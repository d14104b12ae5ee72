// Stand-in for TMSDK (Tencent coin-task and ad SDK; not served by any registry): the ad manager. After init, getMultPositionAdByList answers each position
// with AD_NUM plain ads (a landing page for the video-exit position, an app for the download position); the report
// calls (display, click, download, install, active) are accepted and do nothing, as there is no ad server to tell.
package com.tmsdk.module.ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adstub.StubHost;

public class AdManager {
    private boolean initialized;

    public synchronized void init() {
        initialized = true;
    }

    public synchronized void release() {
        initialized = false;
    }

    public synchronized HashMap<AdConfig, List<StyleAdEntity>> getMultPositionAdByList(List<AdConfig> configs, int timeoutMs) {
        HashMap<AdConfig, List<StyleAdEntity>> result = new HashMap<>();
        if (!initialized || configs == null) {
            return result;
        }
        for (AdConfig config : configs) {
            int count = config.params == null ? 1 : config.params.getInt(AdConfig.AD_KEY.AD_NUM.name(), 1);
            List<StyleAdEntity> ads = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                ads.add(newAd(config.business, i));
            }
            result.put(config, ads);
        }
        return result;
    }

    private static StyleAdEntity newAd(AdConfig.BUSINESS business, int index) {
        StyleAdEntity ad = new StyleAdEntity();
        ad.mVideoUrl = StubHost.videoUrl();
        ad.mIconUrl = StubHost.imageUrl();
        ad.mBigPicUrl = StubHost.imageUrl();
        ad.mMainTitle = "激励视频广告 " + index;
        ad.mSubTitle = business.name();
        if (business == AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD) {
            ad.mAdType = StyleAdEntity.AD_TYPE.APP;
            ad.mPkgName = "com.example.stubad" + index;
            ad.mDownloadUrl = StubHost.apkUrl();
        } else {
            ad.mAdType = StyleAdEntity.AD_TYPE.H5;
            ad.mJumpUrl = StubHost.pageUrl();
        }
        return ad;
    }

    public void onAdDisplay(StyleAdEntity ad) {
    }

    public void onAdClick(StyleAdEntity ad) {
    }

    public void onAdAppDownloadStart(StyleAdEntity ad) {
    }

    public void onAdAppDownloadSucceed(StyleAdEntity ad, String path) {
    }

    public void onAdAppInstall(StyleAdEntity ad) {
    }

    public void onAdAppActive(StyleAdEntity ad) {
    }
}
