package com.demo.hjj.library.utils;

import android.content.Context;

/**
 * CacheUtils 的另一个名字：返回同一个缓存。
 */
public class CacheHelper {

    public static CacheUtils get(Context context) {
        return CacheUtils.get(context);
    }
}
