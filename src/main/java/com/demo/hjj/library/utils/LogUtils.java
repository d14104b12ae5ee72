/*
 * Writes every message at debug level. String.valueOf turns a null msg into the text null before
 * it reaches Log.d.
 */
package com.demo.hjj.library.utils;

import android.util.Log;

/**
 * 日志输出。
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
