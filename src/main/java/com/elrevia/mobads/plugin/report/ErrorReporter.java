/*
 * Sends internal throwables to the plugin logger with an "error: " prefix, and ignores null.
 */
package com.elrevia.mobads.plugin.report;

import com.elrevia.mobads.plugin.sdkimpl.AdSdkImpl;

/**
 * 插件内部异常的统一出口：记录日志，不抛给宿主。
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable e) {
        if (e != null) {
            AdSdkImpl.LoggerHolder.getLogger().log("error: " + e, e);
        }
    }
}
