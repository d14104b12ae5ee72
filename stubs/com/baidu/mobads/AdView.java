// Stand-in for the Baidu ad SDK (not served by any registry): a banner view. It loads once it is made: a solid view for a placement id
// that is set (onAdReady, then onAdShow), onAdFailed for an empty one; a click reports onAdClick.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import adstub.StubHost;

public class AdView extends RelativeLayout {
    static final String NO_PLACE_ID = "广告位ID为空";
    private static String appSid;

    private AdViewListener listener;
    private boolean destroyed;

    public AdView(Context context, final String adPlaceId) {
        super(context);
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (!StubHost.hasId(adPlaceId)) {
                    listener.onAdFailed(NO_PLACE_ID);
                    return;
                }
                addView(StubHost.adFrame(getContext(), Color.rgb(0, 172, 193), 0, 0, 60, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClick(new JSONObject());
                        }
                    }
                }, null));
                listener.onAdReady(AdView.this);
                listener.onAdShow(new JSONObject());
            }
        });
    }

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
