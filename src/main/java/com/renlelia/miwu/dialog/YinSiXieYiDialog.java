/*
 * Privacy consent dialog. Agreeing records acceptance through MyApplication.acceptAgreement and
 * closes the dialog. Declining closes it and finishes the owner activity. Tapping the body opens
 * the privacy policy.
 */
package com.renlelia.miwu.dialog;

import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.utils.LinkUtils;

/**
 * 描述：隐私协议弹窗：同意后不再弹出，不同意则退出
 */
public class YinSiXieYiDialog extends CommonDialog {

    public YinSiXieYiDialog(Builder builder, int themeResId) {
        super(builder, themeResId);
        findView(R.id.tv_content).setOnClickListener(v ->
                LinkUtils.open(getContext(), AppConstants.PRIVACY_POLICY_URL, "隐私政策"));
        findView(R.id.tv_agree).setOnClickListener(v -> {
            MyApplication.acceptAgreement();
            dismiss();
        });
        findView(R.id.tv_disagree).setOnClickListener(v -> {
            // The dialog is dismissed first in every case. getOwnerActivity can be null when no
            // owner was set, so finish is guarded.
            dismiss();
            if (getOwnerActivity() != null) {
                getOwnerActivity().finish();
            }
        });
    }
}
