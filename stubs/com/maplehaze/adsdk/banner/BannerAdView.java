// Stand-in for the Maplehaze ad SDK (not served by any registry): a banner view. loadAd fills it with a solid view of the requested size
// (a click reports onADClicked) and answers onADReceive, or onADError for an empty position id.
package com.maplehaze.adsdk.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import adstub.StubHost;

public class BannerAdView extends FrameLayout {
    private static final int NO_POS_ID = 102;

    private final String posId;
    private final int width;
    private final int height;
    private final BannerAdListener listener;

    public BannerAdView(Activity activity, String appId, String posId, int width, int height, BannerAdListener listener) {
        super(activity);
        this.posId = posId;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    public interface BannerAdListener {
        void onADReceive();

        void onADError(int code);

        void onADClicked();
    }

    public void loadAd() {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (!StubHost.hasId(posId)) {
                    listener.onADError(NO_POS_ID);
                    return;
                }
                removeAllViews();
                addView(StubHost.adFrame(getContext(), Color.rgb(124, 179, 66), width, height, 60, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                }, null));
                listener.onADReceive();
            }
        });
    }
}
