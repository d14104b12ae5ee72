// Stand-in for the Pangle ad SDK (not served by any registry): the loader. A code id that is set gets a plain placeholder ad, an empty one
// the error callback; answers arrive on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstub.StubHost;

public class TTAdNative {
    static final int ERROR_CODE_ID = 40006;
    static final String ERROR_CODE_ID_MSG = "代码位ID为空";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /**
     * timeoutMs is ignored, so onTimeout is never called in this stub, whereas the SDK calls it
     * when no splash ad arrives within that time.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (StubHost.hasId(slot.codeId)) {
                    listener.onSplashAdLoad(new TTSplashAd(context));
                } else {
                    listener.onError(ERROR_CODE_ID, ERROR_CODE_ID_MSG);
                }
            }
        });
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        StubHost.post(new Runnable() {
            @Override
            public void run() {
                if (!StubHost.hasId(slot.codeId)) {
                    listener.onError(ERROR_CODE_ID, ERROR_CODE_ID_MSG);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                    ads.add(new TTNativeExpressAd(context, slot.expressWidth, slot.expressHeight));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }
}
