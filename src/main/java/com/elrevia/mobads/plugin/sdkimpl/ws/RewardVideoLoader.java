/*
 * Loads a reward video through WSSdkAds and shows it as soon as it loads, relaying the SDK's show,
 * click, completion, close and error events to an IRewardVideoAdListener through AdErrorNotifier.
 * The SDK is initialized lazily on the first load, using the Application from ApplicationHolder.
 */
package com.elrevia.mobads.plugin.sdkimpl.ws;

import android.app.Application;
import android.content.Context;

import com.elrevia.mobads.plugin.events.AdErrorNotifier;
import com.elrevia.mobads.plugin.pi.util.ApplicationHolder;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.stub.callback.IRewardVideoAdListener;
import com.xm.sdk.ads.global.WSSdkAds;
import com.xm.sdk.ads.global.WSSdkAdsConfig;
import com.xm.sdk.ads.open.api.IImageLoader;
import com.xm.sdk.ads.open.api.WSAdNative;
import com.xm.sdk.ads.open.api.WSRewardVideoAd;
import com.xm.sdk.ads.open.api._native.AdSlot;

public class RewardVideoLoader {

  /**
   * Set on the first initSdk call and never cleared, so only the first appId passed is configured;
   * later appIds are ignored.
   */
  private static boolean initialized = false;

  private static void initSdk(Application application, String appId) {
    if (initialized) {
      return;
    }

    // The flag is set before the SDK calls, so if they throw, later loads do not try
    // initialization again.
    initialized = true;

    WSSdkAdsConfig adsConfig = WSSdkAdsConfig.getInstance();
    adsConfig.setContext(application).setStoreDir("srsc_ad_sdk_ws").setAppId(appId);

    WSSdkAds.getInstance().registerImageLoader(new IImageLoader() {
    });

    WSSdkAds.getInstance().init(application, adsConfig);
  }

  public static void loadRewardVideo(String appId, String posId, Context context, IRewardVideoAdListener listener) {
    try {
      // Without an Application the listener gets "sdk is not init.". The SDK's load error, the
      // shown video's events and a throw here reach the listener.
      Application application = ApplicationHolder.get();
      if (application == null) {
        AdErrorNotifier.onError(listener, "sdk is not init.", "");
        return;
      }

      initSdk(application, appId);

      WSSdkAds.getInstance().getWsAdNative().loadRewardVideoAd(context,
          new AdSlot.Builder().setPosId(posId).setSupportDeepLink(true).build(),
          new WSAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(WSRewardVideoAd ad) {
              // The interaction listener is attached before showing, so the show event already has
              // a listener in place.
              ad.setRewardAdInteractionListener(new WSRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                  AdErrorNotifier.onAdExpose(listener);
                }

                @Override
                public void onAdVideoBarClick() {
                  AdErrorNotifier.onAdClick(listener);
                }

                @Override
                public void onVideoComplete() {
                  AdErrorNotifier.onVideoEnd(listener);
                }

                @Override
                public void onAdClose() {
                  AdErrorNotifier.onAdClosed(listener);
                }

                @Override
                public void onVideoError() {
                  AdErrorNotifier.onError(listener, "onVideoError", "");
                }
              });
              // The video is shown with the context passed to loadRewardVideo; there is no
              // separate show step.
              ad.showRewardVideoAd(context);
            }

            @Override
            public void onError(int code, String message) {
              // The numeric code is passed on as a string, e.g. 4001 becomes "4001".
              AdErrorNotifier.onError(listener, message, code + "");
            }
          });
    } catch (Throwable throwable) {
      ErrorReporter.report(throwable);
      // Concatenating with "" turns a null message into the text "null".
      AdErrorNotifier.onError(listener, throwable.getMessage() + "", "");
    }
  }
}
