// Stand-in for the Kuaishou ad SDK (not served by any registry), as the play-bar views in com/kwad/sdk/reward/widget/palybar need it: an ad's data, with the base info the views show.
package com.kwad.sdk.protocol.model;

public class AdInfo {
    public AdBaseInfo adBaseInfo = new AdBaseInfo();

    public static class AdBaseInfo {
        public String adDescription;
        public String appIconUrl;
        public String appName;
        public String adActionDescription;
        public String appDownloadCountDesc;
        public int appScore;
    }
}
