/*
 * Builds a banner from one ad JSON object. The first "image" entry is loaded into a view sized
 * from the ad's adw:adh ratio, and the click and close listeners call the callback set by
 * setADListener. The exposure report and exposure callback fire only on the first attach to a
 * window, guarded by shown. release drops the callback, so later events are passed a null
 * listener.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna.ad.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elrevia.mobads.R;
import com.elrevia.mobads.plugin.events.BannerEvents;
import com.elrevia.mobads.plugin.pi.util.ScreenUtil;
import com.elrevia.mobads.plugin.pi.util.img.ImageLoader;
import com.elrevia.mobads.plugin.utils.AnalyticAdEventUtil;
import com.elrevia.mobads.plugin.view.AdLogoView;
import com.elrevia.mobads.stub.callback.BannerAdCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自有横幅：一张图片加广告标识。加到窗口上时上报曝光（没有图片则回调失败），点图片打开落地页，点标识关闭。
 */
public class SCBannerView extends FrameLayout {

    private final JSONObject ad;
    private final String image;
    private BannerAdCallback listener;
    /** 轮播间隔，秒；轮播由 BannerLoader 负责 */
    private int refresh;
    private boolean shown;

    public SCBannerView(Context context, String adId, String sourceId, int width, final JSONObject ad) {
        super(context);
        this.ad = ad;
        inflate(context, R.layout.srsc_ad_sdk_feeds_temp_banner, this);
        ImageView imageView = (ImageView) findViewById(R.id.img1);
        AdLogoView logoView = (AdLogoView) findViewById(R.id.adLogo);
        JSONArray images = ad.optJSONArray("image");
        // A missing or empty "image" array leaves image null. That is reported as a failure on
        // first attach, not here.
        image = images != null && images.length() > 0 ? images.optString(0) : null;
        int w = width > 0 ? width : ScreenUtil.getScreenWidth();
        int adw = ad.optInt("adw");
        int adh = ad.optInt("adh");
        // Height keeps the adw:adh ratio with integer division: width 1080, adw 640 and adh 100
        // give 168. Without both sizes it falls back to a quarter of the width, which is 270.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(w, adw > 0 && adh > 0 ? w * adh / adw : w / 4));
        ImageLoader.load(image, imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerEvents.onAdClicked(listener);
                AnalyticAdEventUtil.onImageClick(v, ad);
            }
        });
        logoView.iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner removes itself only when it has a ViewGroup parent, but onAdClosed is
                // sent either way.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(SCBannerView.this);
                }
                BannerEvents.onAdClosed(listener);
            }
        });
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void setADListener(BannerAdCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // shown makes exposure one-shot, so detaching and reattaching the view reports nothing
        // again.
        if (shown) {
            return;
        }
        shown = true;
        if (TextUtils.isEmpty(image)) {
            BannerEvents.onAdFailed(listener, "banner image is empty", "");
            return;
        }
        // Width and height are whatever the view has at attach time.
        AnalyticAdEventUtil.reportShow(ad.optJSONArray("shownotice"), ad,
                AnalyticAdEventUtil.newExt()._adviewW(getWidth())._adviewH(getHeight())._showTime(System.currentTimeMillis()));
        BannerEvents.onAdExposure(listener);
    }

    public void release() {
        listener = null;
    }
}
