package com.demo.hjj.library.utils;

/**
 * SPUtils 的另一个名字：同一份存储，全部转调 SPUtils。
 */
public class SpUtils {

    public static void put(String key, String value) {
        SPUtils.put(key, value);
    }

    public static String get(String key, String defValue) {
        return SPUtils.get(key, defValue);
    }

    public static void putString(String key, String value) {
        SPUtils.put(key, value);
    }

    public static String getString(String key, String defValue) {
        return SPUtils.get(key, defValue);
    }
}
