/*
 * Reads the resources' current DisplayMetrics on every call, so width and height swap when the
 * orientation changes.
 */
package com.demo.hjj.library.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（px / dp）与状态栏高度。
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080 px at density 3.0 gives 360 dp. Fractional results are truncated.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name at runtime. If the resource is not found the id is
        // 0 and the method returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
