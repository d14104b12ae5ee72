// Stand-in for TMSDK (Tencent coin-task and ad SDK; not served by any registry): one ad: its video, icon and picture on the stub server, titles, and a
// landing page (H5) or an app to download (APP).
package com.tmsdk.module.ad;

public class StyleAdEntity {
    public String mVideoUrl;
    public String mIconUrl;
    public String mSubTitle;
    public String mMainTitle;
    public String mBigPicUrl;
    public String mJumpUrl;
    public String mPkgName;
    public String mDownloadUrl;
    public AD_TYPE mAdType;

    public enum AD_TYPE {
        H5,
        APP
    }

    @Override
    public String toString() {
        return "StyleAdEntity{type=" + mAdType + ", title=" + mMainTitle + ", video=" + mVideoUrl + "}";
    }
}
