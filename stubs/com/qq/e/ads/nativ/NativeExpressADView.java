// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): one native express ad. render() fills it with a solid view (click reports
// a click, its close box a close) and answers onRenderSuccess, then onADExposure, within the call.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import adstub.StubHost;

public class NativeExpressADView extends FrameLayout {
    private final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.listener = listener;
    }

    /**
     * Both callbacks run before render returns, whether or not the view is attached; the real SDK
     * renders asynchronously and reports exposure once the ad is on screen.
     */
    public void render() {
        removeAllViews();
        addView(StubHost.adFrame(getContext(), Color.rgb(251, 140, 0), size.width, size.height, 180, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked(NativeExpressADView.this);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClosed(NativeExpressADView.this);
            }
        }));
        listener.onRenderSuccess(NativeExpressADView.this);
        listener.onADExposure(NativeExpressADView.this);
    }
}
