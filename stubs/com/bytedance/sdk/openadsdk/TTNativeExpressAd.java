// Stand-in for the Pangle ad SDK (not served by any registry): a loaded express (native or banner) ad: render() answers with a solid view of
// the requested size; its click reports a click, its close box the dislike choice.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import adstub.StubHost;

public class TTNativeExpressAd {
    private final Context context;
    private final float width;
    private final float height;
    private View view;
    private boolean destroyed;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, float widthDp, float heightDp) {
        this.context = context;
        this.width = widthDp;
        this.height = heightDp;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        // The activity is ignored here, and the close box reports onSelected at once, whereas the
        // SDK first shows its dislike dialog in that activity and reports the user's choice.
        this.dislikeCallback = callback;
    }

    /** Carousel interval of a banner; one ad is served, so there is nothing to rotate. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void render() {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                float density = context.getResources().getDisplayMetrics().density;
                view = StubHost.adFrame(context, Color.rgb(0, 150, 136), (int) (width * density), (int) (height * density), 150,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onAdClicked(view, 3);
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dislikeCallback != null) {
                                    dislikeCallback.onSelected(0, "不感兴趣");
                                }
                            }
                        });
                listener.onRenderSuccess(view, width, height);
                StubHost.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null && view.getParent() != null) {
                            listener.onAdShow(view, 3);
                        }
                    }
                });
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        dislikeCallback = null;
    }
}
