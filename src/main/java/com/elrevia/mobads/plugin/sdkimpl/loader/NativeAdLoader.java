/*
 * Loads native feed ads for an app key, asking for requestNum items, in three tiers. loadNativeAd
 * fetches the AdConfig in the loader's background step. It accepts the config only for android, a
 * nonzero status and location XXL, then asks the source's SDK for items. A failure moves to
 * loadNativeNext for the config's next source, and a failure there moves to loadNativeDefault. The
 * default tier builds items from the config's campaigns through buildFlowItems. When those fall
 * short of requestNum, it asks the primary source for the rest, so campaign items always come
 * first in the list the caller receives.
 */
package com.elrevia.mobads.plugin.sdkimpl.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elrevia.mobads.plugin.core.ConfigManager;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.plugin.events.AdEventReporter;
import com.elrevia.mobads.plugin.pi.util.async.AsyncLoader;
import com.elrevia.mobads.plugin.pi.util.async.AsyncResult;
import com.elrevia.mobads.plugin.sdkimpl.AdSdkImpl;
import com.elrevia.mobads.plugin.sdkimpl.SdkDependencyChecker;
import com.elrevia.mobads.plugin.sdkimpl.baidu.BaiduAdLoader;
import com.elrevia.mobads.plugin.sdkimpl.gdt.GdtAds;
import com.elrevia.mobads.plugin.sdkimpl.mh.AdLoader;
import com.elrevia.mobads.plugin.sdkimpl.yna.AdLauncher;
import com.elrevia.mobads.plugin.sdkimpl.yna.NativeExpressItem;
import com.elrevia.mobads.stub.FlowInfoItem;
import com.elrevia.mobads.stub.callback.NativeAdCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NativeAdLoader {
    /**
     * 加载原生广告
     *
     * @param appKey         key
     * @param activity       上下文
     * @param requestNum     请求数量
     * @param universalCallback 回调
     */
    public static void loadNativeAd(final String appKey, Context activity, int requestNum, NativeAdCallback universalCallback) {
        // The config fetch runs in doInBackground. All checks and source dispatch run in onPostExecute.
        new AsyncLoader<AsyncResult<AdConfig>>() {
            @Override
            protected AsyncResult<AdConfig> doInBackground() {
                return ConfigManager.getInstance().getAdConfig(appKey);
            }

            @Override
            protected void onPostExecute(AsyncResult<AdConfig> adConfigAsyncResult) {
                try {
                    // Failures raised before a usable config exists pass an empty error code, a
                    // null config and empty source and code id.
                    if (adConfigAsyncResult == null) {
                        AdSdkImpl.LoggerHolder.getLogger().log("ad configResult is null.");
                        AdEventReporter.onLoadFail(universalCallback, "", "ad configResult is null.", null, "", "");
                        return;
                    }

                    if (adConfigAsyncResult.isFailed() || adConfigAsyncResult.getData() == null) {
                        AdSdkImpl.LoggerHolder.getLogger().log(adConfigAsyncResult.getMessage());
                        AdEventReporter.onLoadFail(universalCallback, "", adConfigAsyncResult.getMessage(), null, "", "");
                        return;
                    }

                    final AdConfig adConfig = adConfigAsyncResult.getData();
                    AdSdkImpl.LoggerHolder.getLogger().log("adconfig:" + adConfig);

                    if (!"android".equalsIgnoreCase(adConfig.getPlatform())) {
                        AdSdkImpl.LoggerHolder.getLogger().log("请配置Android代码位");
                        AdEventReporter.onLoadFail(universalCallback, "", "请配置Android代码位", adConfig, adConfig.getSource(), adConfig.getCodeId());
                        return;
                    }

                    if (adConfig.getStatus() == 0) {
                        AdSdkImpl.LoggerHolder.getLogger().log("广告位：" + appKey + "已经停用，请先启用");
                        AdEventReporter.onLoadFail(universalCallback, "", "广告位：" + appKey + "已经停用，请先启用", adConfig, adConfig.getSource(), adConfig.getCodeId());
                        return;
                    }

                    // Only location XXL, compared ignoring case, is accepted here. Any other
                    // location is refused without falling back.
                    if (!"XXL".equalsIgnoreCase(adConfig.getLocation())) {
                        String reason = "广告位：" + appKey + "位置不匹配";
                        AdSdkImpl.LoggerHolder.getLogger().log(reason);
                        AdEventReporter.onLoadFail(universalCallback, "", reason, adConfig, adConfig.getSource(), adConfig.getCodeId());
                        return;
                    }

                    // An explicit isDefault false skips both SDK tiers and goes straight to the
                    // campaign-based default tier. A missing key or a missing default ad keeps the
                    // normal order.
                    JSONObject defAd = AdConfig.getDefAd(adConfig);
                    if (defAd != null) {
                        boolean isDefault = defAd.optBoolean("isDefault", true);
                        if (!isDefault) {
                            loadNativeDefault(adConfig, activity, requestNum, universalCallback, "", "use isDefault");
                            return;
                        }
                    }

                    final String platId = adConfig.getSource();
                    NativeAdCallback loadCallback = new NativeAdCallback() {
                        @Override
                        public void onLoadFail(int err, String message) {
                            AdSdkImpl.LoggerHolder.getLogger().log("onAdFailed loadNativeExpressAdNext.:" + message);
                            // The int code is turned into a string so the later tiers can hand it
                            // to AdEventReporter as err. For example, a failure with code 0
                            // arrives as "0".
                            NativeAdLoader.loadNativeNext(adConfig, activity, requestNum, universalCallback, err + "", message);
                        }

                        @Override
                        public void onLoadSuccess(List<FlowInfoItem> list) {
                            AdEventReporter.onLoadSuccess(universalCallback, list);
                        }
                    };

                    // A missing SDK is reported as a failure with code 0, which sends the request
                    // to the next tier just like a real load failure.
                    if ("baidu".equalsIgnoreCase(platId)) {
                        if (SdkDependencyChecker.isBaiduSdkAvailable()) {
                            // This baidu call takes no requestNum, so the item count is left to
                            // that loader.
                            BaiduAdLoader.showNativeAd(adConfig.getAppId(), adConfig.getCodeId(), activity, loadCallback, adConfig, platId);
                        } else {
                            loadCallback.onLoadFail(0, platId + " sdk not found");
                        }
                        return;
                    }

                    if ("gdt".equalsIgnoreCase(platId)) {
                        if (SdkDependencyChecker.isGdtSdkAvailable()) {
                            GdtAds.loadNativeExpress(adConfig.getAppId(), adConfig.getCodeId(), activity, requestNum, loadCallback, adConfig, platId);
                        } else {
                            loadCallback.onLoadFail(0, platId + " sdk not found");
                        }
                        return;
                    }


                    if ("kuaishou".equalsIgnoreCase(platId)) {
                        if (SdkDependencyChecker.isMaplehazeSdkAvailable()) {
                            AdLoader.loadNative(adConfig.getAppId(), adConfig.getCodeId(), activity, requestNum, loadCallback, adConfig, platId);
                        } else {
                            loadCallback.onLoadFail(0, platId + " sdk not found");
                        }
                        return;
                    }

                    // Any other source name, null included, goes to AdLauncher with the requested
                    // count.
                    AdLauncher.loadNative(adConfig.getAppId(), adConfig.getCodeId(), activity, requestNum, loadCallback, adConfig, platId);
                } catch (Throwable e) {
                    // An exception in the checks or dispatch fails the request with no config and
                    // is passed to the error reporter. No fallback tier is tried.
                    AdEventReporter.onLoadFail(universalCallback, "", e.getMessage(), null, "", "");
                    ErrorReporter.report(e);
                }
            }
        }.execute();
    }

    /**
     * Second tier. err and errorMess carry the primary failure unchanged to the default tier. The
     * code and message from this tier's own failure are dropped without being logged.
     */
    private static void loadNativeNext(@NonNull final AdConfig adConfig, Context activity, int requestNum, NativeAdCallback universalCallback, String err, final String errorMess) {
        try {
            AdConfig.NextData next = adConfig.getNext();
            // With no next source configured, the request goes straight to the campaign-based
            // default tier.
            if (next == null) {
                loadNativeDefault(adConfig, activity, requestNum, universalCallback, err, errorMess);
                return;
            }

            final String platId = next.getSource();
            NativeAdCallback loadCallback = new NativeAdCallback() {
                @Override
                public void onLoadFail(int code, String message) {
                    loadNativeDefault(adConfig, activity, requestNum, universalCallback, err, errorMess);
                }

                @Override
                public void onLoadSuccess(List<FlowInfoItem> list) {
                    AdEventReporter.onLoadSuccess(universalCallback, list);
                }
            };

            // Neither native SDK tier has an h5 case, so every name other than baidu, gdt or
            // kuaishou goes to AdLauncher with the next entry's ids.
            if ("baidu".equalsIgnoreCase(platId)) {
                if (SdkDependencyChecker.isBaiduSdkAvailable()) {
                    BaiduAdLoader.showNativeAd(next.getAppId(), next.getCodeId(), activity, loadCallback, adConfig, platId);
                } else {
                    loadCallback.onLoadFail(0, platId + " sdk not found");
                }
                return;
            }

            if ("gdt".equalsIgnoreCase(platId)) {
                if (SdkDependencyChecker.isGdtSdkAvailable()) {
                    GdtAds.loadNativeExpress(next.getAppId(), next.getCodeId(), activity, requestNum, loadCallback, adConfig, platId);
                } else {
                    loadCallback.onLoadFail(0, platId + " sdk not found");
                }
                return;
            }

            if ("kuaishou".equalsIgnoreCase(platId)) {
                if (SdkDependencyChecker.isMaplehazeSdkAvailable()) {
                    AdLoader.loadNative(next.getAppId(), next.getCodeId(), activity, requestNum, loadCallback, adConfig, platId);
                } else {
                    loadCallback.onLoadFail(0, platId + " sdk not found");
                }
                return;
            }

            AdLauncher.loadNative(next.getAppId(), next.getCodeId(), activity, requestNum, loadCallback, adConfig, platId);
        } catch (Throwable e) {
            AdEventReporter.onLoadFail(universalCallback, "", e.getMessage(), null, "", "");
            ErrorReporter.report(e);
        }
    }

    /**
     * Last tier, built on campaigns rather than on an SDK. An absent or empty campaigns array, or
     * one holding no JSON objects, ends in a single failure. That failure carries err and
     * errorMess with the primary source and code id.
     */
    private static void loadNativeDefault(@NonNull final AdConfig adConfig, Context activity, int requestNum, final NativeAdCallback universalCallback, String err, final String errorMess) {
        try {
            JSONArray campaigns = adConfig.getCampaigns();
            if (campaigns == null || campaigns.length() <= 0) {
                AdEventReporter.onLoadFail(universalCallback, err, errorMess, adConfig, adConfig.getSource(), adConfig.getCodeId());
                return;
            }
            // 用配置里的 campaigns 组装默认广告
            JSONObject defAd = AdConfig.getDefAd(adConfig);
            // A missing default ad is replaced by an empty object, so buildFlowItems reads adText
            // and adLogo as empty strings.
            final List<FlowInfoItem> flowItems = buildFlowItems(campaigns, defAd == null ? new JSONObject() : defAd, adConfig);
            if (flowItems == null || flowItems.isEmpty()) {
                AdEventReporter.onLoadFail(universalCallback, err, errorMess, adConfig, adConfig.getSource(), adConfig.getCodeId());
                return;
            }

            // From here, requestNum counts only the items still missing. With requestNum 5 and 3
            // campaign items it becomes 2, and 2 more are asked of the primary source. With
            // requestNum 3 and 3 items it becomes 0, and the campaign items are returned at once.
            requestNum = requestNum - flowItems.size();
            if (requestNum <= 0) {
                AdEventReporter.onLoadSuccess(universalCallback, flowItems);
                return;
            }

            final String platId = adConfig.getSource();
            // From here, the caller never sees a failure, because the campaign items already built
            // are returned on their own.
            NativeAdCallback loadCallback = new NativeAdCallback() {
                @Override
                public void onLoadFail(int err, String message) {
                    AdSdkImpl.LoggerHolder.getLogger().log("loadNativeExpressAdDefault,onAdFailed:" + message + ",code=" + err);
                    AdEventReporter.onLoadSuccess(universalCallback, flowItems);
                }

                @Override
                public void onLoadSuccess(List<FlowInfoItem> list) {
                    // SDK items are appended after the campaign items in the same list. The total
                    // is the campaign count plus whatever the SDK returns, which may differ from
                    // the requested count.
                    if (list != null && !list.isEmpty()) {
                        flowItems.addAll(list);
                    }
                    AdEventReporter.onLoadSuccess(universalCallback, flowItems);
                }
            };

            // Here a missing SDK returns the campaign items as a success instead of reporting a
            // failure. The primary source is asked again, with the reduced requestNum wherever its
            // loader takes a count.
            if ("baidu".equalsIgnoreCase(platId)) {
                if (SdkDependencyChecker.isBaiduSdkAvailable()) {
                    BaiduAdLoader.showNativeAd(adConfig.getAppId(), adConfig.getCodeId(), activity, loadCallback, adConfig, platId);
                    return;
                }
                AdEventReporter.onLoadSuccess(universalCallback, flowItems);
                return;
            }

            if ("gdt".equalsIgnoreCase(platId)) {
                if (SdkDependencyChecker.isGdtSdkAvailable()) {
                    GdtAds.loadNativeExpress(adConfig.getAppId(), adConfig.getCodeId(), activity, requestNum, loadCallback, adConfig, platId);
                    return;
                }
                AdEventReporter.onLoadSuccess(universalCallback, flowItems);
                return;
            }

            if ("kuaishou".equalsIgnoreCase(platId)) {
                if (SdkDependencyChecker.isMaplehazeSdkAvailable()) {
                    AdLoader.loadNative(adConfig.getAppId(), adConfig.getCodeId(), activity, requestNum, loadCallback, adConfig, platId);
                    return;
                }
                AdEventReporter.onLoadSuccess(universalCallback, flowItems);
                return;
            }

            // Any other source name goes to AdLauncher for the remaining count. Its failure or
            // success both end in onLoadSuccess with at least the campaign items.
            AdLauncher.loadNative(adConfig.getAppId(), adConfig.getCodeId(), activity, requestNum, loadCallback, adConfig, platId);
        } catch (Throwable e) {
            // An exception here also fails with no config, even if campaign items were already
            // built.
            AdEventReporter.onLoadFail(universalCallback, "", e.getMessage(), null, "", "");
            ErrorReporter.report(e);
        }
    }

    /**
     * Makes one NativeExpressItem per JSON object in campaigns, in array order, and skips entries
     * that are not objects. Each object is changed in place: adText and adLogo from defAd replace
     * any values it already held.
     */
    private static List<FlowInfoItem> buildFlowItems(@NonNull JSONArray campaigns, @NonNull JSONObject defAd, @NonNull AdConfig adConfig) {
        List<FlowInfoItem> nativeExpressItems = new ArrayList<>();
        for (int i = 0; i < campaigns.length(); i++) {
            JSONObject jsonObject = campaigns.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }

            try {
                jsonObject.put("adText", defAd.optString("adText"));
                jsonObject.put("adLogo", defAd.optString("adLogo"));
            } catch (Exception ignored) {
            }
            // Every item gets the primary config's app and code ids, whichever tier led here.
            nativeExpressItems.add(new NativeExpressItem(adConfig, null, adConfig.getAppId(), adConfig.getCodeId(), jsonObject));
        }
        return nativeExpressItems;
    }
}
