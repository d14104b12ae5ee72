/*
 * Converts dp to pixels with the system display density, adding 0.5 to round: 10 dp at density
 * 2.75 gives 27.5 + 0.5, cast to 28.
 */
package com.elrevia.mobads.plugin.pi.util;

import android.content.res.Resources;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
