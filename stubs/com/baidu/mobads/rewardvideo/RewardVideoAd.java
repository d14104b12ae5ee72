// Stand-in for the Baidu ad SDK (not served by any registry): a reward video. load answers onVideoDownloadSuccess (onAdFailed for an
// empty placement id); show, also when called before the load has answered, plays a solid full-screen "video" over
// the activity of the context, which completes after a few seconds and then offers its close box.
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.graphics.Color;

import adstub.StubHost;

public class RewardVideoAd {
    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean loaded;
    private boolean showWanted;
    private boolean completed;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public interface RewardVideoAdListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdShow();

        void onAdFailed(String reason);

        void onAdClick();

        void onAdClose(float playScale);
    }

    public void load() {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (!StubHost.hasId(adPlaceId)) {
                    listener.onAdFailed("广告位ID为空");
                    return;
                }
                loaded = true;
                listener.onVideoDownloadSuccess();
                if (showWanted) {
                    show();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            showWanted = true;
            return;
        }
        loaded = false;
        showWanted = false;
        Object overlay = StubHost.showFullScreen(context, Color.rgb(216, 27, 96), true, new StubHost.Events() {
            @Override
            public void shown() {
                listener.onAdShow();
            }

            @Override
            public void clicked() {
                listener.onAdClick();
            }

            @Override
            public void completed() {
                completed = true;
                listener.playCompletion();
            }

            @Override
            public void closed(boolean skipped) {
                listener.onAdClose(completed ? 1f : 0f);
            }
        });
        if (overlay == null) {
            listener.onAdFailed("没有可展示广告的Activity");
        }
    }
}
