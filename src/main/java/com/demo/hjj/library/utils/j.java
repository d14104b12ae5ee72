package com.demo.hjj.library.utils;

import android.content.Context;

/**
 * DensityUtils.dp2px 的另一个名字（dp 转 px）。
 */
public class j {

    public static float a(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
