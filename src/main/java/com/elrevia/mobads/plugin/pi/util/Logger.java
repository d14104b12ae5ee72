/*
 * Instance-based logger that writes debug lines to logcat only after setEnabled(true); it starts
 * disabled with the tag "ad-sdk-".
 */
package com.elrevia.mobads.plugin.pi.util;

import android.util.Log;

/**
 * 带 tag、可开关的 logcat 日志。
 */
public class Logger {

    private String tag = "ad-sdk-";
    /**
     * Volatile so a switch made on one thread takes effect for logging on others.
     */
    private volatile boolean enabled = false;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void log(Object msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * String.valueOf turns a null message into "null" instead of failing.
     */
    public void log(String msg, Throwable throwable) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg), throwable);
        }
    }
}
