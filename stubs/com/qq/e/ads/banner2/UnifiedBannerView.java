// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): a banner view. loadAD fills it with a solid view with a close box, or
// answers onNoAD for an empty placement id. One ad is served, so the refresh interval is only kept.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adstub.StubHost;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;
    private int refreshSeconds;

    /**
     * appId is not stored, whereas the real SDK uses it to identify the app to the ad network.
     */
    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The interval is only stored and the banner never reloads, whereas the real SDK refreshes the
     * banner at this interval and 0 turns that off.
     */
    public void setRefresh(int seconds) {
        this.refreshSeconds = seconds;
    }

    public void loadAD() {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!StubHost.hasId(posId)) {
                    listener.onNoAD(AdError.noPosId());
                    return;
                }
                removeAllViews();
                addView(StubHost.adFrame(getContext(), Color.rgb(67, 160, 71), 0, 0, 60, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onADClicked();
                        }
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onADClosed();
                        }
                    }
                }));
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
