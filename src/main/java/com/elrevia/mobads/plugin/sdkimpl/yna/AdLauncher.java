/*
 * Fetches one ad for a source id from the shared AdDataManager and hands it to the view or loader
 * for its format. Splash, banner, interstitial and reward follow the same path. doInBackground
 * makes the request, then onPostExecute runs a chain of guards and reports the first failure
 * through that format's event helper, stopping there. The guards cover a null or failed result,
 * null data, a non-success errcode, a missing or empty "ad" array, a null first entry and a
 * collected weak reference. Each show method can also be called directly with an already parsed ad
 * object. Native skips this path, and NativeAdLoader loads by count.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.elrevia.mobads.plugin.events.BannerEvents;
import com.elrevia.mobads.plugin.events.AdErrorNotifier;
import com.elrevia.mobads.plugin.events.InterstitialEvents;
import com.elrevia.mobads.plugin.events.SplashEvents;
import com.elrevia.mobads.plugin.core.AdDataManager;
import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.plugin.pi.util.async.AsyncLoader;
import com.elrevia.mobads.plugin.pi.util.async.AsyncResult;
import com.elrevia.mobads.plugin.pi.util.ResponseValidator;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.banner.SCBannerView;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.nativead.NativeAdLoader;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.reward.RewardAdLoader;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.interstitial.InterstitialAdLoader;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.splash.SplashAd;
import com.elrevia.mobads.stub.callback.BannerAdCallback;
import com.elrevia.mobads.stub.callback.IRewardVideoAdListener;
import com.elrevia.mobads.stub.callback.InterstitialAdCallback;
import com.elrevia.mobads.stub.callback.NativeAdCallback;
import com.elrevia.mobads.stub.callback.SplashAdCallback;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and the class has no fields, so calls for different slots share nothing
 * here beyond the AdDataManager singleton.
 */
public class AdLauncher {

    public static void loadSplash(final Activity activity, final ViewGroup container, View adLogo, final String adId, final String sourceId, final SplashAdCallback callback) {
        // The activity and container are held weakly while the request is pending, so they can be
        // collected in the meantime. In that case onPostExecute fails with "ref is null" instead
        // of using them.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        final WeakReference<ViewGroup> containerRef = new WeakReference<>(container);
        new AsyncLoader<AsyncResult<JSONObject>>() {

            @Override
            protected AsyncResult<JSONObject> doInBackground() {
                // The request is keyed only by sourceId. adId is not sent and is only carried
                // through to the show step.
                return AdDataManager.getInstance().requestAd(sourceId);
            }

            @Override
            protected void onPostExecute(AsyncResult<JSONObject> asyncResult) {
                if (asyncResult == null) {
                    SplashEvents.onAdFailed(callback, "result is null", "");
                    return;
                }
                if (asyncResult.isFailed()) {
                    // The code becomes a string by concatenation, so a code of 0 arrives at the
                    // callback as "0".
                    SplashEvents.onAdFailed(callback, asyncResult.getMessage(), "" + asyncResult.getCode());
                    return;
                }
                JSONObject adData = asyncResult.getData();
                if (adData == null) {
                    SplashEvents.onAdFailed(callback, "ad data is null", "" + asyncResult.getCode());
                    return;
                }
                // optString returns an empty string when "errcode" is absent. ResponseValidator
                // alone decides whether a missing code counts as success.
                String errCode = adData.optString("errcode");
                if (!ResponseValidator.isSuccess(errCode)) {
                    SplashEvents.onAdFailed(callback, adData.optString("errmsg"), adData.optString("errcode"));
                    return;
                }
                // optJSONArray returns null both when "ad" is missing and when it is not an array,
                // and the next check treats either like an empty array.
                JSONArray adArray = adData.optJSONArray("ad");
                if (adArray == null || adArray.length() <= 0) {
                    SplashEvents.onAdFailed(callback, "ad data is empty", "");
                    return;
                }
                // Only the first entry is used and later entries are ignored. optJSONObject
                // returns null when that entry is not an object, for example ["x"].
                JSONObject ad = adArray.optJSONObject(0);
                if (ad == null) {
                    SplashEvents.onAdFailed(callback, "ad is null", "");
                    return;
                }
                // The weak references are read only after every data check has passed, so a
                // collected activity is reported only for an otherwise valid ad.
                Activity ref = activityRef.get();
                ViewGroup container = containerRef.get();
                if (ref == null || container == null) {
                    SplashEvents.onAdFailed(callback, "ref is null", "");
                    return;
                }
                showSplash(ref, container, adLogo, adId, sourceId, ad, callback);
            }
        }.execute();
    }

    /**
     * Old splash content is cleared before SplashAd is built. The new SplashAd is not stored here,
     * so from then on only it and the callback deal with the ad.
     */
    public static void showSplash(final Activity activity, final ViewGroup container, View adLogo, final String adId, final String sourceId, final JSONObject ad, final SplashAdCallback callback) {
        container.removeAllViews();
        new SplashAd(activity, container, adLogo, adId, sourceId, ad, callback);
    }

    /**
     * This uses the same guard chain as loadSplash, but failures go through BannerEvents.
     * refreshInterval is passed untouched to the banner view.
     */
    public static void loadBanner(final String adId, final String sourceId, final Context context, final ViewGroup container, final int refreshInterval, final BannerAdCallback callback) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        final WeakReference<ViewGroup> containerRef = new WeakReference<>(container);
        new AsyncLoader<AsyncResult<JSONObject>>() {

            @Override
            protected AsyncResult<JSONObject> doInBackground() {
                return AdDataManager.getInstance().requestAd(sourceId);
            }

            @Override
            protected void onPostExecute(AsyncResult<JSONObject> asyncResult) {
                if (asyncResult == null) {
                    BannerEvents.onAdFailed(callback, "result is null.", "");
                    return;
                }
                if (asyncResult.isFailed()) {
                    BannerEvents.onAdFailed(callback, asyncResult.getMessage(), "" + asyncResult.getCode());
                    return;
                }
                JSONObject adData = asyncResult.getData();
                if (adData == null) {
                    BannerEvents.onAdFailed(callback, "ad data is null", "" + asyncResult.getCode());
                    return;
                }
                String errCode = adData.optString("errcode");
                if (!ResponseValidator.isSuccess(errCode)) {
                    BannerEvents.onAdFailed(callback, adData.optString("errmsg"), adData.optString("errcode"));
                    return;
                }
                JSONArray adArray = adData.optJSONArray("ad");
                if (adArray == null || adArray.length() <= 0) {
                    BannerEvents.onAdFailed(callback, "ad data is empty", "");
                    return;
                }
                JSONObject ad = adArray.optJSONObject(0);
                if (ad == null) {
                    BannerEvents.onAdFailed(callback, "ad is null", "");
                    return;
                }
                Context ref = contextRef.get();
                ViewGroup container = containerRef.get();
                if (ref == null || container == null) {
                    BannerEvents.onAdFailed(callback, "ref is null", "");
                    return;
                }
                showBanner(adId, sourceId, ref, container, refreshInterval, ad, callback);
            }
        }.execute();
    }

    public static void showBanner(final String adId, final String sourceId, final Context activity, final ViewGroup container, int refreshInterval, JSONObject ad, final BannerAdCallback callback) {
        // The width is read when the banner is shown. If the container has not been laid out yet,
        // Android's getWidth returns 0 and the banner is built with that width.
        SCBannerView scBannerView = new SCBannerView(activity, adId, sourceId, container.getWidth(), ad);
        // Refresh and listener are set before the view is attached, so the callback is in place
        // before the banner joins the view tree.
        scBannerView.setRefresh(refreshInterval);
        scBannerView.setADListener(callback);
        // Release banners already in the container before replacing them.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof SCBannerView) {
                SCBannerView bannerView = (SCBannerView) child;
                bannerView.release();
            }
        }
        // Removal happens after the release loop, because once the views are removed they can no
        // longer be found as children to release.
        container.removeAllViews();
        // Android's addView throws IllegalStateException for a view that already has a parent, so
        // the new banner is detached first.
        ViewParent parent = scBannerView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(scBannerView);
        }
        container.addView(scBannerView);
    }

    /**
     * Only the activity is held weakly here because no container is involved. A collected activity
     * is reported as "Activity is null".
     */
    public static void loadInterstitial(final String adId, final String sourceId,final Activity activity, final InterstitialAdCallback callback) {
        final WeakReference<Activity> activityRef=new WeakReference<>(activity);
        new AsyncLoader<AsyncResult<JSONObject>>() {
            @Override
            protected AsyncResult<JSONObject> doInBackground() {
                return AdDataManager.getInstance().requestAd(sourceId);
            }

            @Override
            protected void onPostExecute(AsyncResult<JSONObject> asyncResult) {
                if(asyncResult==null){
                    InterstitialEvents.onAdFailed(callback,"result is null.","");
                    return;
                }
                if(asyncResult.isFailed()){
                    InterstitialEvents.onAdFailed(callback,asyncResult.getMessage(),""+asyncResult.getCode());
                    return;
                }
                JSONObject adData=asyncResult.getData();
                if(adData==null){
                    InterstitialEvents.onAdFailed(callback,"ad data is null",""+asyncResult.getCode());
                    return;
                }
                String errCode=adData.optString("errcode");
                if(!ResponseValidator.isSuccess(errCode)){
                    InterstitialEvents.onAdFailed(callback,adData.optString("errmsg"),adData.optString("errcode"));
                    return;
                }
                JSONArray adArray=adData.optJSONArray("ad");
                if(adArray==null||adArray.length()<=0){
                    InterstitialEvents.onAdFailed(callback,"ad data is empty","");
                    return;
                }
                JSONObject ad=adArray.optJSONObject(0);
                if(ad==null){
                    InterstitialEvents.onAdFailed(callback,"ad is null","");
                    return;
                }

                final Activity ref=activityRef.get();
                if(ref==null){
                    InterstitialEvents.onAdFailed(callback,"Activity is null","");
                    return;
                }
                showInterstitial(adId, sourceId, ref, ad, callback);
            }
        }.execute();
    }

    /**
     * The loader receives only this wrapper, never the caller's callback. Every event therefore
     * passes through InterstitialEvents before it reaches the caller.
     */
    public static void showInterstitial(String adId, String sourceId, Activity activity, JSONObject adData, final InterstitialAdCallback callback) {
        InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(activity, adId, sourceId);
        interstitialAdLoader.setAdCallback(new InterstitialAdCallback() {
            @Override
            public void onAdReceive() {
                InterstitialEvents.onAdReceive(callback);
            }

            @Override
            public void onAdFailed(String message, String code) {
                InterstitialEvents.onAdFailed(callback, message, code);
            }

            @Override
            public void onAdExposure() {
                InterstitialEvents.onAdExposure(callback);
            }

            @Override
            public void onAdClicked() {
                InterstitialEvents.onAdClicked(callback);
            }

            @Override
            public void onAdDismissed() {
                InterstitialEvents.onAdDismissed(callback);
            }
        });
        // The loader is given the parsed ad object rather than fetching it, and it sends results
        // back through the wrapper above.
        interstitialAdLoader.load(adData);
    }

    /**
     * This method has no request, guard chain or weak reference. The context goes straight to
     * NativeAdLoader, which gets adCount as the number to load and reports through the callback it
     * was built with.
     */
    public static void loadNative(String adId, String sourceId, Context context, int adCount, NativeAdCallback callback, AdConfig adConfig, String positionId) {
        NativeAdLoader nativeAdLoader = new NativeAdLoader(context, adId, sourceId, callback, adConfig, positionId);
        nativeAdLoader.load(adCount);
    }

    /**
     * This uses the same guard chain as the other formats, but every failure is reported through
     * AdErrorNotifier.onError to the reward listener.
     */
    public static void loadReward(final String adId, final String sourceId, final int closeShowDelay, final Context context, final IRewardVideoAdListener listener) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        new AsyncLoader<AsyncResult<JSONObject>>() {

            @Override
            protected AsyncResult<JSONObject> doInBackground() {
                return AdDataManager.getInstance().requestAd(sourceId);
            }

            @Override
            protected void onPostExecute(AsyncResult<JSONObject> asyncResult) {
                if (asyncResult == null) {
                    AdErrorNotifier.onError(listener, "result is null.", "");
                    return;
                }
                if (asyncResult.isFailed()) {
                    AdErrorNotifier.onError(listener, asyncResult.getMessage(), "" + asyncResult.getCode());
                    return;
                }
                JSONObject adData = asyncResult.getData();
                if (adData == null) {
                    AdErrorNotifier.onError(listener, "ad data is null", "" + asyncResult.getCode());
                    return;
                }
                String errCode = adData.optString("errcode");
                if (!ResponseValidator.isSuccess(errCode)) {
                    AdErrorNotifier.onError(listener, adData.optString("errmsg"), adData.optString("errcode"));
                    return;
                }
                JSONArray adArray = adData.optJSONArray("ad");
                if (adArray == null || adArray.length() <= 0) {
                    AdErrorNotifier.onError(listener, "ad data is empty", "");
                    return;
                }
                JSONObject ad = adArray.optJSONObject(0);
                if (ad == null) {
                    AdErrorNotifier.onError(listener, "ad is null", "");
                    return;
                }
                final Context ref = contextRef.get();
                if (ref == null) {
                    AdErrorNotifier.onError(listener, "Activity is null", "");
                    return;
                }
                showReward(adId, sourceId, closeShowDelay, ref, ad, listener);

            }
        }.execute();
    }

    /**
     * closeShowDelay is used only here, passed unchanged to RewardAdLoader.
     */
    public static void showReward(String adId, String sourceId, int closeShowDelay, Context activity, JSONObject adData, IRewardVideoAdListener listener) {
        // The loader keeps the listener directly, so reward events reach it without a wrapper.
        RewardAdLoader rewardAdLoader = new RewardAdLoader(activity, adId, sourceId, closeShowDelay, listener);
        rewardAdLoader.load(adData);
    }
}
