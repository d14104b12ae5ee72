/*
 * One native feed entry that inflates its own layout into a host container, fills in the image,
 * title and description, and forwards exposure and click to the UniversalCallback given to
 * setListener. Exposure fires at most once per instance, on the first render that runs with a
 * listener present. A tap on the inflated view reports the click first and then opens the click
 * URL as a landing page.
 */
package com.elrevia.mobads.plugin.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevia.mobads.R;
import com.elrevia.mobads.plugin.pi.util.img.ImageLoader;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.sdkimpl.baidu.BaiduNativeAdItemData;
import com.elrevia.mobads.plugin.utils.AnalyticAdEventUtil;
import com.elrevia.mobads.stub.FlowInfoItem;
import com.elrevia.mobads.stub.callback.UniversalCallback;

/**
 * 一条百度信息流：图片、标题、描述，首次绘制时曝光，点击打开落地页。
 */
public class NativeAdUseItemData implements FlowInfoItem {

    private final String imgUrl;
    private final String title;
    private final String desc;
    private final String clickUrl;
    private final BaiduNativeAdItemData data;
    private UniversalCallback listener;
    /**
     * Keeps exposure from being reported again when render runs more than once on the same item,
     * for example when a list rebinds it.
     */
    private boolean exposed;

    public NativeAdUseItemData(String imgUrl, String title, String desc, String clickUrl, BaiduNativeAdItemData data) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.desc = desc;
        this.clickUrl = clickUrl;
        this.data = data;
    }

    @Override
    public void render(ViewGroup container) {
        try {
            // Inflated with attachToRoot false so the view can be added only after the container
            // has been cleared.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.srsc_ad_sdk_baidu_feedlist_item, container, false);
            ImageLoader.load(imgUrl, (ImageView) view.findViewById(R.id.native_main_image));
            ((TextView) view.findViewById(R.id.native_title)).setText(title);
            ((TextView) view.findViewById(R.id.native_text)).setText(desc);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked();
                    AnalyticAdEventUtil.openLandingPage(clickUrl, null, null);
                }
            });
            // The container is emptied first so it holds only this item's view, even when it is
            // reused.
            container.removeAllViews();
            container.addView(view);
            // If render runs before setListener, no exposure is sent and exposed stays false, so a
            // later render with a listener still reports it.
            if (!exposed && listener != null) {
                exposed = true;
                listener.onAdExposure();
            }
        } catch (Throwable e) {
            // Any failure in inflation, image loading or the listener is reported instead of being
            // thrown to the host.
            ErrorReporter.report(e);
        }
    }

    @Override
    public void clicked() {
        // Without a listener the click goes unreported, but the view's click handler still opens
        // the landing page.
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public UniversalCallback getListener() {
        return listener;
    }

    @Override
    public void setListener(UniversalCallback callback) {
        this.listener = callback;
    }
}
