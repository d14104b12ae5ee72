/*
 * Every call looks up the sp_data preferences through BaseApplication's context, so
 * BaseApplication.onCreate must have run first. Writes use apply(), which changes the in-memory
 * values at once and saves to disk later. Only String and boolean readers exist here.
 */
package com.demo.hjj.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.demo.hjj.library.base.BaseApplication;

/**
 * 应用唯一的 SharedPreferences 存储，使用 BaseApplication 的 Context。
 */
public class SPUtils {
    private static final String FILE_NAME = "sp_data";

    private static SharedPreferences sp() {
        // getSharedPreferences caches one instance per file name, so repeated calls only cost a
        // lookup.
        return BaseApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 支持 String、Boolean、Integer、Long、Float，其它类型按 toString() 存为字符串；null 视为删除。
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types land here; for example, a Double 1.5 is stored as the string "1.5".
            // Reading a key with a getter of the wrong type throws ClassCastException: put(k, 3)
            // followed by get(k, "x") fails.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static String get(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
