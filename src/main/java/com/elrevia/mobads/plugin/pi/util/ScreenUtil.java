/*
 * Reads screen width and height in pixels from the system display metrics, which needs no Context.
 */
package com.elrevia.mobads.plugin.pi.util;

import android.content.res.Resources;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
