/*
 * Wraps one ad in a full-width view that picks a layout template from a type string and translates
 * the template's numeric events into NativeAdItemCallback calls. The constructor chooses and
 * creates the template with this view as its container, then attaches an adapter listener.
 * render() and release() pass straight to the template and send any Throwable to ErrorReporter
 * instead of letting it escape.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna.ad.nativead;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elrevia.mobads.plugin.event.AdEvent;
import com.elrevia.mobads.plugin.event.AdListener;
import com.elrevia.mobads.plugin.event.NativeAdTemplate;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.stub.callback.NativeAdItemCallback;

import org.json.JSONObject;

public class SCNativeExpressAdView extends FrameLayout {

    private NativeAdTemplate template;

/**
 * Optional callback; events arriving while it is null are dropped.
 */
private NativeAdItemCallback listener;

    public SCNativeExpressAdView(Context context, final String bidId, final String placementId, final JSONObject adData, String type) {
        super(context);
        // Takes the full parent width and lets the template's content set the height.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));



        // The null check has to come first because a switch on a null String throws
        // NullPointerException; a null type falls back to the left-right template.
        if(type == null){
            template = new LRTemplate(context, adData, this);
        } else {
        switch (type){
            // L R
            case "XXL_L_R":
                template = new LRTemplate(context, adData, this);
                break;
                // R L
            case "XXL_R_L":
                template = new RLTemplate(context, adData, this);
                break;
                // T P
            case "XXL_T_P":
                template = new TPTemplate(context, adData, this);
                break;
                // T B
            case "XXL_T_B":
                template = new TBTemplate(context, adData, this);
                break;
                // B T
            case "XXL_B_T":
                template = new BTTemplate(context, adData, this);
                break;
            case "XXL_ONE":
                template = new OnePicTemplate(context, adData, this);
                break;
            // Any unrecognised type string also gets the left-right template, so template is never
            // left null.
            default:
                template = new LRTemplate(context, adData, this);
                break;
        }
        }







        // Maps template events: 2 to exposure, 1 to click, 6 to closed and 5 to failure; other
        // codes are ignored.
        template.setAdListener(new AdListener() {
            @Override
            public void onEvent(AdEvent adEvent) {
                // listener is read when each event fires, so setListener may be called before or
                // after render.
                if (adEvent != null && listener != null) {
                    switch (adEvent.getType()) {
                        case 2:
                            listener.onADExposure();
                            break;
                        case 1:
                            listener.onAdClick();
                            break;
                        case 6:
                            listener.onClosed();
                            break;
                        case 5:
                            // Failure is forwarded with an empty message because the event carries
                            // no text.
                            listener.onAdFailed("");
                            break;
                    }
                }
            }
        });
    }

    public void release() {
        // Catching Throwable keeps template errors, including Errors, from reaching the host app;
        // they go only to ErrorReporter.
        try {
            if (template != null) {
                template.release();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }


    public void render(int maxW, boolean showNotice) {
        try {
            if (template != null) {
                // The template does the actual attach, layout and exposure report; see its render.
                template.render(maxW, showNotice);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public void setListener(NativeAdItemCallback listener) {
        this.listener = listener;
    }
}
