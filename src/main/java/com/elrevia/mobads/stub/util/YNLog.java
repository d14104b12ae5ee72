/*
 * Static shortcuts to the SDK's shared logger; error puts a fixed tag before its message, debug
 * does not.
 */
package com.elrevia.mobads.stub.util;

import com.elrevia.mobads.stub.SCAdSDK;

/**
 *
 * 内部输出日志<br>
 */
public class YNLog {
    private static final String TAG = "ynsdklog";

    private YNLog() {
    }

    public static void debug(String msg) {
        SCAdSDK.Internal.logger().log(msg);
    }

    public static void error(String msg, Throwable throwable) {
        SCAdSDK.Internal.logger().log( TAG + ": " + msg, throwable);
    }
}
