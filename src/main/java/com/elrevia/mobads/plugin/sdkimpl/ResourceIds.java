/*
 * Returns fixed R ids for the ad close drawable and a view tag key, whatever context is passed.
 */
package com.elrevia.mobads.plugin.sdkimpl;

import android.content.Context;

import com.elrevia.mobads.R;

/**
 * 资源文件
 */
public final class ResourceIds {

    public static int getCloseIconResId(Context context) {
        return R.drawable.srsc_ad_sdk_close;
    }

    public static int getFlowInfoTagKeyResId(Context context) {
        return R.id.srsc_ad_sdk_flow_info_item_view_tag_key;
    }

}
