package com.elrevia.mobads.plugin.sdkimpl.baidu;

import android.view.View;

import com.elrevia.mobads.plugin.events.NativeItemEvents;

class CustomBaiduNativeItemView$1 implements View.OnClickListener {
    CustomBaiduNativeItemView itemView;

    @Override
    public void onClick(View view) {
        // The callback is read at click time, so later setCallback calls apply.
        NativeItemEvents.onAdClick(itemView.callback);
    }
}
