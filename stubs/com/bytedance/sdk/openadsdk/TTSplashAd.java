// Stand-in for the Pangle ad SDK (not served by any registry): a loaded splash ad: a solid view with a close box as its skip button; it
// shows for a few seconds once its interaction listener is set, then times over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import adstub.StubHost;

public class TTSplashAd {
    private final FrameLayout splashView;

    TTSplashAd(Context context) {
        splashView = new FrameLayout(context);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                splashView.removeAllViews();
                StubHost.showSplash(splashView, null, Color.rgb(255, 140, 0), new StubHost.Events() {
                    @Override
                    public void shown() {
                        listener.onAdShow(splashView, 3);
                    }

                    @Override
                    public void clicked() {
                        listener.onAdClicked(splashView, 3);
                    }

                    @Override
                    public void closed(boolean skipped) {
                        if (skipped) {
                            listener.onAdSkip();
                        } else {
                            listener.onAdTimeOver();
                        }
                    }
                });
            }
        });
    }
}
