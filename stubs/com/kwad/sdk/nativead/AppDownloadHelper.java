// Stand-in for the Kuaishou ad SDK (not served by any registry), as the play-bar views in com/kwad/sdk/reward/widget/palybar need it: the app download of an ad. Downloads nothing:
// the first click reports the download as done (progress 100, then finished), the next one as installed.
package com.kwad.sdk.nativead;

import com.kwad.sdk.protocol.model.AdInfo;
import com.kwad.sdk.protocol.model.AdTemplateSsp;

import org.json.JSONObject;

import adstub.StubHost;

public class AppDownloadHelper {
    private final KsAppDownloadListener listener;
    private int state;

    public AppDownloadHelper(AdTemplateSsp adTemplate, AdInfo adInfo, JSONObject json, KsAppDownloadListener listener) {
        this.listener = listener;
    }

    public void handleClick() {
        final int clicked = state++;
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (clicked == 0) {
                    listener.onProgressUpdate(100);
                    listener.onDownloadFinished();
                } else if (clicked == 1) {
                    listener.onInstalled();
                }
            }
        });
    }
}
