/*
 * Returns false without a message when the activity is null or finishing. Returns false and shows
 * a toast when there is no connected active network. Returns true only when both checks pass.
 */
package com.demo.hjj.library.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 操作前检查：界面仍在且网络可用，网络不可用时提示。
 */
public class CheckUtils {

    public static boolean check(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToastUtils.show("网络不可用，请检查网络设置");
            return false;
        }
        return true;
    }
}
