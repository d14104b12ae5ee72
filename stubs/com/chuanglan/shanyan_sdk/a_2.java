// Stand-in for the Shanyan one-key login SDK (obfuscated names; not served by any registry): the SDK singleton. a(Context, appId, c)
// is init: as on a phone with no carrier, it answers its listener on the main thread with the failure code.
// c() closes the one-key login page, which is never opened here.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.d.c;

import adstub.StubHost;

public class a_2 {
    /** Init failed: no SIM card or no carrier network. */
    static final int INIT_FAILED = 1023;

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Context context, String appId, final c listener) {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                listener.a(INIT_FAILED, "初始化失败：未检测到SIM卡或运营商网络");
            }
        });
    }

    public void c() {
    }
}
