/*
 * Wraps one loaded native express view as a FlowInfoItem. It holds the UniversalCallback that the
 * caller sets, and render moves the view into a caller-supplied container. The pending flag starts
 * true and becomes false only after a render completes without an exception. GdtAds reads this
 * flag to decide whether to forward an exposure.
 */
package com.elrevia.mobads.plugin.sdkimpl.gdt;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.stub.FlowInfoItem;
import com.elrevia.mobads.stub.callback.UniversalCallback;

public class NativeExpressItem implements FlowInfoItem {
    private NativeExpressADView adView;
    private boolean pending = true;
    private UniversalCallback listener;

    public NativeExpressItem(NativeExpressADView adView) {
        this.adView = adView;
    }

    public boolean isPending() {
        return pending;
    }

    @Override
    public void clicked() {
        //EMPTY METHOD
    }

    @Override
    public UniversalCallback getListener() {
        return listener;
    }

    @Override
    public void setListener(UniversalCallback callback) {
        this.listener = callback;
    }

    @Override
    public void render(ViewGroup parent) {
        try {
            if (null == adView) {
                return;
            }
            // An Android view can have only one parent, so it is detached from any earlier
            // container before it is added here. A null adView returns without rendering. An
            // exception is reported and leaves pending unchanged.
            parent.removeAllViews();
            ViewParent adViewParent = adView.getParent();
            if (null != adViewParent && adViewParent instanceof ViewGroup) {
                ViewGroup adParent = (ViewGroup) adViewParent;
                adParent.removeView(adView);
            }
            parent.addView(adView);
            adView.render();
            pending = false;
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

    }

}
