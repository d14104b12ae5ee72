package com.renlelia.miwu.activity;

import android.view.View;

import com.renlelia.miwu.common.base.CommonDialog;

class MainActivity$4 implements View.OnClickListener{
    CommonDialog val$dialog;

    /**
     * Holds the dialog that this click listener dismisses.
     */
    MainActivity$4(CommonDialog dialog) {
        this.val$dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.val$dialog.dismiss();
    }
}
