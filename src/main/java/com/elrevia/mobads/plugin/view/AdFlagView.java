/*
 * A horizontal corner badge built in code: a small icon and white text on a translucent dark
 * background, filled in by bind.
 */
package com.elrevia.mobads.plugin.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevia.mobads.plugin.pi.util.DensityUtil;
import com.elrevia.mobads.plugin.pi.util.img.ImageLoader;

/**
 * 角标：图标加文字，文字为空时显示"广告"。
 */
public class AdFlagView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public AdFlagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x66000000);
        // The size is converted from dp, so the icon keeps the same physical size across screen
        // densities.
        int size = DensityUtil.dp2px(12);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(10);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(String iconUrl, String text) {
        // An empty URL hides the icon, and ImageLoader then returns without loading anything.
        iconView.setVisibility(TextUtils.isEmpty(iconUrl) ? GONE : VISIBLE);
        ImageLoader.load(iconUrl, iconView);
        // Empty or null text falls back to the default label.
        textView.setText(TextUtils.isEmpty(text) ? "广告" : text);
    }
}
