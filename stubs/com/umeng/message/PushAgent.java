// Stand-in for Umeng push SDK's com.umeng.message.PushAgent. There is no push channel on this machine: register
// answers onFailure (as a phone that cannot reach the push service would), so no device token is issued and
// setAlias answers that it could not bind. Notification settings are kept. Callbacks arrive later on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;

public class PushAgent {
    private static PushAgent instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This field and the three notification settings below are only stored and never read in this
     * class, so they have no effect. In the Umeng SDK they set the resource package and how push
     * notifications are shown.
     */
    private String resourcePackageName;
    private int displayNotificationNumber;
    private int notificationPlaySound;
    private String notificationChannelName;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        this.resourcePackageName = packageName;
    }

    public void register(final IUmengRegisterCallback callback) {
        final boolean init = UMConfigure.isInit();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (init) {
                    UMConfigure.log("register: push service not reachable");
                    callback.onFailure("-11", "push service not reachable");
                } else {
                    callback.onFailure("-1", "UMConfigure.init not called");
                }
            }
        });
    }

    public void setDisplayNotificationNumber(int number) {
        this.displayNotificationNumber = number;
    }

    public void setNotificationPlaySound(int mode) {
        this.notificationPlaySound = mode;
    }

    public void setNotificationChannelName(String name) {
        this.notificationChannelName = name;
    }

    public void setAlias(final String alias, final String type, final UTrack.ICallBack callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(false, "no device token, alias " + type + ":" + alias + " not bound");
            }
        });
    }
}
