// Stand-in for the WS (xm) ad SDK (not served by any registry): a loaded reward video. showRewardVideoAd plays a solid
// full-screen "video" over the activity of the context, which completes after a few seconds and then offers its close
// box; with no activity to show it in, the listener gets onVideoError.
package com.xm.sdk.ads.open.api;

import android.content.Context;
import android.graphics.Color;

import adstub.StubHost;

public class WSRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onAdClose();

        void onVideoError();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Context context) {
        Object overlay = StubHost.showFullScreen(context, Color.rgb(94, 53, 177), true, new StubHost.Events() {
            @Override
            public void shown() {
                listener.onAdShow();
            }

            @Override
            public void clicked() {
                listener.onAdVideoBarClick();
            }

            @Override
            public void completed() {
                listener.onVideoComplete();
            }

            @Override
            public void closed(boolean skipped) {
                listener.onAdClose();
            }
        });
        if (overlay == null) {
            listener.onVideoError();
        }
    }
}
