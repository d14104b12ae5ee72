/*
 * Each entry is stored as two keys in the cache_data file: the value under key, and an absolute
 * expiry time in milliseconds under key + "@deadline". get() builds a new wrapper on every call.
 * Expired entries are only deleted when they are read.
 */
package com.demo.hjj.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 带过期时间的字符串缓存，过期后 getAsString 返回 null。
 */
public class CacheUtils {
    private static final String FILE_NAME = "cache_data";
    private static final String TIME_SUFFIX = "@deadline";
    private final SharedPreferences sp;

    private CacheUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static CacheUtils get(Context context) {
        return new CacheUtils(context);
    }

    /**
     * @param saveTime 保存秒数
     */
    public void put(String key, String value, int saveTime) {
        sp.edit().putString(key, value)
                .putLong(key + TIME_SUFFIX, System.currentTimeMillis() + saveTime * 1000L)
                .apply();
    }

    public String getAsString(String key) {
        // A key that was never stored reads its deadline as 0, so it counts as expired, is
        // removed, and yields null.
        if (System.currentTimeMillis() >= sp.getLong(key + TIME_SUFFIX, 0)) {
            remove(key);
            return null;
        }
        return sp.getString(key, null);
    }

    public void remove(String key) {
        sp.edit().remove(key).remove(key + TIME_SUFFIX).apply();
    }
}
