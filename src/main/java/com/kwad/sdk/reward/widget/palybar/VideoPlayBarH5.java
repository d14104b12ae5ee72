/*
 * Shows a play bar for ads whose click opens a web page. On a click it notifies an optional
 * listener, lets AdClickHandler take the click, and otherwise starts VideoWebViewActivity with the
 * bound template. The description view is found only in onFinishInflate, so the bar must be
 * inflated from a layout before bindData is called.
 */
package com.kwad.sdk.reward.widget.palybar;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.sdk.adclick.AdClickHandler;
import com.kwad.sdk.utils.ResourceUtil;
import com.kwad.sdk.page.VideoWebViewActivity;
import com.kwad.sdk.protocol.model.AdInfo;
import com.kwad.sdk.protocol.model.AdTemplateSsp;

public class VideoPlayBarH5 extends LinearLayout implements View.OnClickListener {

    private AdTemplateSsp mAdTemplate;
    private TextView mPlayBarDesc;
    private OnClickListener mAdClickListener;

    /**
     * The only constructor is the attribute-set one, which fits inflation from a layout file.
     */
    public VideoPlayBarH5(Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        mPlayBarDesc = (TextView) findViewById(ResourceUtil.getId(getContext(), "play_bar_desc"));
    }

    public void bindData(@NonNull AdTemplateSsp adTemplate, @NonNull AdInfo adInfo) {
        mAdTemplate = adTemplate;
        mPlayBarDesc.setText(adInfo.adBaseInfo.adDescription);
        // Click listeners are attached here and not at construction, so nothing in this class
        // reacts to clicks until bindData has run.
        findViewById(ResourceUtil.getId(getContext(), "download_bar_cover")).setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mAdClickListener != null) {
            mAdClickListener.onClick(v);
        }
        if (AdClickHandler.handleAdClick(getContext(), mAdTemplate) == 1) {
            return;
        }
        // The context is cast to Activity, so the bar has to be inflated with an Activity context.
        VideoWebViewActivity.launch((Activity) getContext(), mAdTemplate);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The view lookup runs only on a device, not in the layout editor preview.
        if (!isInEditMode()) {
            initViews();
        }
    }

    public void setOnAdClickListener(OnClickListener clickListener) {
        mAdClickListener = clickListener;
    }
}
