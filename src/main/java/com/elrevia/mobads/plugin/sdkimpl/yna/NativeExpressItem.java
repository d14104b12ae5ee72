/*
 * A feed item that holds one ad's JSON and config and draws it on demand. render builds an express
 * ad view, releases and removes any express views already in the target group, attaches the new
 * one, and forwards its events to the listener. The callback reads the listener field when each
 * event fires, so setListener works whether it is called before or after render. first marks
 * whether a render has already completed.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna;

import android.view.View;
import android.view.ViewGroup;

import com.elrevia.mobads.plugin.events.NativeEvents;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.nativead.SCNativeExpressAdView;
import com.elrevia.mobads.stub.FlowInfoItem;
import com.elrevia.mobads.stub.callback.NativeAdItemCallback;
import com.elrevia.mobads.stub.callback.UniversalCallback;

import org.json.JSONObject;

public class NativeExpressItem implements FlowInfoItem {

    private final AdConfig adConfig;

    private final String posId;
    private final String appId;
    private final String adId;
    private final JSONObject data;
    private UniversalCallback listener;
    /**
     * This stays true until a render call reaches the line after nativeExpressAdView.render
     * without throwing.
     */
    private boolean first = true;

    public NativeExpressItem(AdConfig adConfig, String posId, String appId, String adId, JSONObject data) {
        this.adConfig = adConfig;
        this.posId = posId;
        this.appId = appId;
        this.adId = adId;
        this.data = data;
    }

    @Override
    public void render(ViewGroup viewGroup) {
        try {
            // Missing input ends the call silently, with no failure event sent to the listener.
            if (data == null || adConfig == null || viewGroup == null) {
                return;
            }
            // The new view is built before the old ones are released. If building it throws, the
            // existing views are left in place.
            SCNativeExpressAdView nativeExpressAdView = new SCNativeExpressAdView(viewGroup.getContext(),appId, adId, data, adConfig.getTemplate());
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof SCNativeExpressAdView) {
                    SCNativeExpressAdView expressAdView = (SCNativeExpressAdView) child;
                    expressAdView.release();
                }
            }
            viewGroup.removeAllViews();
            viewGroup.addView(nativeExpressAdView);
            // The callback is attached after the view is added and before render runs, so events
            // raised during render are forwarded.
            nativeExpressAdView.setListener(new NativeAdItemCallback() {
                @Override
                public void onClosed() {
                    NativeEvents.onAdClosed(listener, adConfig, posId);
                }

                @Override
                public void onAdClick() {
                    NativeEvents.onAdClicked(listener, adConfig, posId, adId);
                }

                @Override
                public void onADExposure() {
                    NativeEvents.onAdExposure(listener, adConfig, posId, adId);
                }

                @Override
                public void onAdFailed(String msg) {
                    NativeEvents.onAdFailed(listener, msg, adConfig, posId, adId);
                }

            });
            // Only the first render of this item is flagged as such.
            nativeExpressAdView.render(viewGroup.getWidth(), first);
            // If render throws, this line is skipped and the next render still passes true.
            first = false;
        } catch (Throwable e) {
            // Any Throwable from building, releasing or rendering is reported here and swallowed.
            // The caller sees no exception, and the listener gets no failure event from this path.
            ErrorReporter.report(e);
        }
    }

    @Override
    public void setListener(UniversalCallback callback) {
        this.listener = callback;
    }

    @Override
    public void clicked() {

    }

    @Override
    public UniversalCallback getListener() {
        return listener;
    }
}
