/*
 * Keeps one static LoginCallback that notifyOtherLogin fires, so the currently registered page can
 * log in again with the native session. Registering a new callback replaces the old one. Also
 * shows the update dialog as a centered CommonDialog that is full width and wrap height.
 */
package com.renlelia.miwu.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.renlelia.miwu.R;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.dialog.UpdateDialog;
import com.renlelia.miwu.model.VersionBean;

/**
 * 描述：登录回调（通知当前网页重新登录）与升级弹窗
 */
public class LoginUtils {
    /**
     * Holds whichever callback was registered last until it is replaced; nothing here clears it.
     */
    private static LoginCallback loginCallback;

    public interface LoginCallback {
        void onOtherLogin();
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * 通知网页用原生登录态重新登录
     */
    public static void notifyOtherLogin() {
        if (loginCallback != null) {
            loginCallback.onOtherLogin();
        }
    }

    public static void showUpgradeDialog(Context context, VersionBean versionBean) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setLayout(R.layout.dialog_update)
                .setGravity(Gravity.CENTER)
                .setAnimation(R.style.Alpah_aniamtion)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The raw Builder carries no data, so the version info goes to UpdateDialog's constructor
        // instead. The final false is passed on as is.
        new UpdateDialog(builder, R.style.Theme_dialog, versionBean, false).show();
    }
}
