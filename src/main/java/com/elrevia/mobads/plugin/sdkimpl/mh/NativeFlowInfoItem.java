/*
 * Wraps one native ad record from the loader as a FlowInfoItem. Each render builds a fresh
 * MHFeedsItemTemplate in the caller's container. Template events go to NativeEvents together with
 * the stored config, unit id and trace id, using whichever UniversalCallback setListener last
 * stored. Exposure tracking is requested only on the first render that gets through all its steps.
 */
package com.elrevia.mobads.plugin.sdkimpl.mh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.maplehaze.adsdk.nativ.NativeAdData;
import com.elrevia.mobads.plugin.events.NativeEvents;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.stub.FlowInfoItem;
import com.elrevia.mobads.stub.callback.NativeAdItemCallback;
import com.elrevia.mobads.stub.callback.UniversalCallback;

public class NativeFlowInfoItem implements FlowInfoItem {
    private UniversalCallback listener;
    private final NativeAdData adData;
    private final AdConfig config;
    private final String unitId;
    private final String posId;
    private final String traceId;
    /**
     * Stays true until one render reaches its end, so only that render asks the template to start
     * exposure.
     */
    private boolean firstRender = true;

    public NativeFlowInfoItem(final AdConfig config, final String unitId, final String posId, final String traceId, final NativeAdData adData) {
        this.config = config;
        this.unitId = unitId;
        this.posId = posId;
        this.traceId = traceId;
        this.adData = adData;
    }

    @Override
    public void render(ViewGroup container) {
        try {
            // A missing record, config or container returns early and leaves firstRender
            // unchanged.
            if (adData == null || config == null || container == null) {
                return;
            }
            Context context = container.getContext();

            MHFeedsItemTemplate template = new MHFeedsItemTemplate(context, adData, container);
            // Earlier templates get recycle() before the container is cleared for the new one.
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof MHFeedsItemTemplate) {
                    ((MHFeedsItemTemplate) child).recycle();
                }
            }
            container.removeAllViews();
            container.addView(template);
            // Each handler passes the listener field as it is at event time, so a callback set
            // after render still receives events.
            template.setListener(new NativeAdItemCallback() {
                @Override
                public void onAdClick() {
                    NativeEvents.onAdClicked(
                            listener,
                            config,
                            unitId,
                            traceId
                    );
                }

                @Override
                public void onClosed() {
                    NativeEvents.onAdClosed(
                            listener,
                            config, unitId
                    );
                }

                @Override
                public void onAdFailed(String msg) {
                    NativeEvents.onAdFailed(
                            listener,
                            msg,
                            config,
                            unitId,
                            traceId
                    );

                }

                @Override
                public void onADExposure() {
                    NativeEvents.onAdExposure(
                            listener,
                            config,
                            unitId,
                            traceId
                    );
                }
            });
            // getWidth() is 0 before layout, and the template then uses the screen width. The
            // first successful call passes true and every later call passes false.
            template.render(container.getWidth(), firstRender);
            firstRender = false;
        } catch (Throwable e) {
            // An exception is only reported. If it comes before the flag is cleared, the next
            // render still requests exposure.
            ErrorReporter.report(e);
        }
    }

    @Override
    public void clicked() {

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
