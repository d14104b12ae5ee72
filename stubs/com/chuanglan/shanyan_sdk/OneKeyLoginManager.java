// Stand-in for the Shanyan one-key login SDK (not served by any registry): the SDK singleton. init(Context, appId,
// InitListener): as on a phone with no carrier, it answers its listener on the main thread with the failure code.
// finishAuthActivity() closes the one-key login page, which is never opened here.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.InitListener;

import adstub.StubHost;

public class OneKeyLoginManager {
    /** Init failed: no SIM card or no carrier network. */
    static final int INIT_FAILED = 1023;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final InitListener listener) {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(INIT_FAILED, "初始化失败：未检测到SIM卡或运营商网络");
            }
        });
    }

    public void finishAuthActivity() {
    }
}
