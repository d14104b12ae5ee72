/*
 * Loads native ads for one request key and hands the outcome to a NativeAdCallback. load fetches
 * the response through AdDataManager inside an AsyncLoader. onPostExecute then checks the result
 * stage by stage, reporting any failure through AdEventReporter.onLoadFail with code "0" and a
 * stage-specific message. A valid response with a non-empty "ad" array is turned into
 * NativeExpressItem objects by buildAds and passed to onLoadSuccess.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna.ad.nativead;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elrevia.mobads.plugin.core.AdDataManager;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.plugin.events.AdEventReporter;
import com.elrevia.mobads.plugin.pi.util.ResponseValidator;
import com.elrevia.mobads.plugin.pi.util.async.AsyncLoader;
import com.elrevia.mobads.plugin.pi.util.async.AsyncResult;
import com.elrevia.mobads.plugin.sdkimpl.yna.NativeExpressItem;
import com.elrevia.mobads.stub.FlowInfoItem;
import com.elrevia.mobads.stub.callback.NativeAdCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeAdLoader {
    private final String appId;
    private final String requestKey;
    private final NativeAdCallback adCallback;
    private final Context context;
    private final AdConfig adConfig;
    private final String positionTag;

    public NativeAdLoader(Context context, String appId, String requestKey,
                          NativeAdCallback adCallback, AdConfig adConfig, String positionTag) {
        this.appId = appId;
        this.requestKey = requestKey;
        this.adCallback = adCallback;
        this.context = context;
        this.adConfig = adConfig;
        this.positionTag = positionTag;
    }

    /**
     * Copies the response-level adText and adLogo values into each ad object before wrapping it,
     * so every item carries them. Entries that are not JSON objects are skipped, so an array of
     * three with one non-object entry yields two items.
     */
    private List<FlowInfoItem> buildAds(@NonNull JSONArray ads, @NonNull JSONObject adInfo) {
        List<FlowInfoItem> nativeAds = new ArrayList<>();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject nativeAd = ads.optJSONObject(i);
            if (nativeAd == null) continue;
            try {
                nativeAd.put("adText", adInfo.optString("adText"));
                nativeAd.put("adLogo", adInfo.optString("adLogo"));
            } catch (Exception ex) {

            }
            NativeExpressItem item = new NativeExpressItem(adConfig, positionTag, appId, requestKey, nativeAd);
            nativeAds.add(item);
        }
        return nativeAds;
    }

    public void load(final int adCount) {
        // The request runs in doInBackground and its result is handed to onPostExecute, where
        // every call to adCallback is made.
        new AsyncLoader<AsyncResult<JSONObject>>() {
            @Override
            protected AsyncResult<JSONObject> doInBackground() {
                return AdDataManager.getInstance().requestAd(requestKey);
            }

            @Override
            protected void onPostExecute(final AsyncResult<JSONObject> dataResult) {
                try {
                    // Each check below ends with return, so a bad result produces a single
                    // onLoadFail call and buildAds is not reached.
                    if (dataResult == null) {
                        AdEventReporter.onLoadFail(adCallback, "0", "dataResult is null.", adConfig, positionTag, requestKey);
                        return;
                    }
                    if (dataResult.isFailed()) {
                        AdEventReporter.onLoadFail(adCallback, "0", dataResult.getMessage(), adConfig, positionTag, requestKey);
                        return;
                    }
                    JSONObject responseJson = dataResult.getData();
                    if (responseJson == null) {
                        AdEventReporter.onLoadFail(adCallback, "0", "data is null.", adConfig, positionTag, requestKey);
                        return;
                    }
                    String errCode = responseJson.optString("errcode");
                    // ResponseValidator decides success from the errcode string; on failure the
                    // response's errmsg becomes the reported message.
                    if (!ResponseValidator.isSuccess(errCode)) {
                        AdEventReporter.onLoadFail(adCallback, "0", responseJson.optString("errmsg"), adConfig, positionTag, requestKey);
                        return;
                    }
                    JSONArray ads = responseJson.optJSONArray("ad");
                    // A missing or empty ad array is reported as a failure rather than as a
                    // success with an empty list.
                    if (ads != null && ads.length() > 0) {
                        AdEventReporter.onLoadSuccess(adCallback, buildAds(ads, responseJson));
                    } else {
                        AdEventReporter.onLoadFail(adCallback, "0", "ads is null.", adConfig, positionTag, requestKey);
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
            }
        }.execute();
    }
}
