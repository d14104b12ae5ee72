package com.renlelia.miwu.activity;

import android.content.Intent;
import android.view.View;

import com.demo.hjj.library.utils.NetworkUtils;
import com.renlelia.miwu.common.constant.AdEvent;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.common.utils.EventTracker;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.model.YinLiuBean;

class MainActivity$5 implements View.OnClickListener{
    CommonDialog val$dialog;
    YinLiuBean val$bean;
    MainActivity val$activity;

    /**
     * Holds the dialog, the activity used to launch, and the bean with the package name and URL.
     */
    MainActivity$5(CommonDialog dialog, MainActivity activity, YinLiuBean bean) {
        this.val$dialog = dialog;
        this.val$activity = activity;
        this.val$bean = bean;
    }

    @Override
    public void onClick(View v) {
        this.val$dialog.dismiss();
        if (NetworkUtils.isAppInstalled(this.val$activity, this.val$bean.getPackage_name())) {
            Intent intent = this.val$activity.getPackageManager().getLaunchIntentForPackage(this.val$bean.getPackage_name());
            if (intent != null) {
                this.val$activity.startActivity(intent);
            }
        } else {
            EventTracker.track(this.val$activity, AdEvent.YINLIU_DOWNLOAD);
            LinkUtils.open(this.val$activity, this.val$bean.getUrl());
        }
    }
}
