/*
 * Login dialog with two ways in. The WeChat row hands off to WxLoginHelper and the phone entry
 * starts LoginActivity, and each records a tracking event first. Two text links open the user
 * agreement and the privacy policy. Only the close icon dismisses the dialog.
 */
package com.renlelia.miwu.dialog;

import android.content.Intent;

import com.renlelia.miwu.R;
import com.renlelia.miwu.activity.LoginActivity;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.common.utils.EventTracker;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.wechat.WxLoginHelper;

/**
 * 描述：登录弹窗：微信登录、手机号登录、用户协议与隐私政策
 */
public class LoginDialog extends CommonDialog {
    private AdApiClient httpManager;

    public LoginDialog(Builder builder, int themeResId, AdApiClient httpManager) {
        super(builder, themeResId);
        this.httpManager = httpManager;
        findView(R.id.iv_close).setOnClickListener(v -> dismiss());
        findView(R.id.rl_wxLogin).setOnClickListener(v -> {
            // The event is tracked before the handoff, so the tap is recorded even if the login
            // call then fails.
            EventTracker.track(getContext(), "login_dialog_wechat");
            WxLoginHelper.login(getContext());
        });
        findView(R.id.tv_login).setOnClickListener(v -> {
            EventTracker.track(getContext(), "login_dialog_phone");
            // The intent is started from the dialog's context and the dialog stays open behind the
            // new activity.
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        });
        // Both links pass a URL constant and a caption to LinkUtils.open and leave the dialog
        // showing.
        findView(R.id.tv_user).setOnClickListener(v ->
                LinkUtils.open(getContext(), AppConstants.USER_AGREEMENT_URL, "用户协议"));
        findView(R.id.tv_privacy).setOnClickListener(v ->
                LinkUtils.open(getContext(), AppConstants.PRIVACY_POLICY_URL, "隐私政策"));
    }
}
