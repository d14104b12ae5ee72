// Stand-in for TMSDK (Tencent coin-task and ad SDK; not served by any registry): SDK start-up; init keeps the application context.
package com.tmsdk;

import android.content.Context;

public final class TMSDKContext {
    private static Context context;

    private TMSDKContext() {
    }

    public static synchronized boolean init(Context context, AbsTMSConfig config) {
        if (context == null || config == null) {
            return false;
        }
        TMSDKContext.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return true;
    }
}
