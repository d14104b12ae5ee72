// Stand-in for the Kuaishou ad SDK (not served by any registry), as the play-bar views in com/kwad/sdk/reward/widget/palybar need it: dp to pixels on this device's screen.
package com.kwad.sdk.utils;

import android.content.res.Resources;

public class ViewUtil {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
