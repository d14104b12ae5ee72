// Stand-in for the Kuaishou ad SDK (not served by any registry), as the play-bar views in com/kwad/sdk/reward/widget/palybar need it: the ad's landing page, a WebView on the stub
// server's page.
package com.kwad.sdk.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.kwad.sdk.protocol.model.AdTemplateSsp;

import adstub.StubHost;

public class VideoWebViewActivity extends Activity {

    public static void launch(Activity activity, AdTemplateSsp adTemplate) {
        activity.startActivity(new Intent(activity, VideoWebViewActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(StubHost.pageUrl());
    }
}
