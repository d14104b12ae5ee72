/*
 * Inflates the ad logo layout and exposes its title and close views as public fields.
 */
package com.elrevia.mobads.plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevia.mobads.R;

/**
 * 广告标识："广告"文字和关闭图标。
 */
public class AdLogoView extends LinearLayout {

    /**
     * Bound to the layout's close view; SCBannerView sets its close listener here.
     */
    public final View iconView;
    public final TextView titleView;

    public AdLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.srsc_ad_sdk_ad_logo, this);
        titleView = (TextView) findViewById(R.id.titleView);
        iconView = findViewById(R.id.closeView);
    }
}
