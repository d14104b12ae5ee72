// Stand-in for the Kuaishou ad SDK (not served by any registry), as the play-bar views in com/kwad/sdk/reward/widget/palybar need it: the click handler. It answers 1 when it handled
// the click itself (a deep link into an installed app); the stand-in ads carry no deep link, so it answers 0.
package com.kwad.sdk.adclick;

import android.content.Context;

import com.kwad.sdk.protocol.model.AdTemplateSsp;

public class AdClickHandler {
    private static final int NOT_HANDLED = 0;

    public static int handleAdClick(Context context, AdTemplateSsp adTemplate) {
        return NOT_HANDLED;
    }
}
