/*
 * Ad plumbing. report posts request, show and click statistics to the server, and buildRequest
 * assembles an ad request describing the slot, app and device. reportShow and reportClick fire the
 * tracker URLs carried in a bid, and openRewardVideo plays a reward video through SCAdSDK. Every
 * network call is added to the given client's subscriptions, so it is cancelled together with that
 * client's screen. The reward callback lives on the singleton and is read once when a video
 * starts.
 */
package com.renlelia.miwu.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.demo.hjj.library.http.ZhiKeAdRequestBean;
import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.LogUtils;
import com.elrevia.mobads.stub.SCAdSDK;
import com.elrevia.mobads.stub.callback.UniversalCallback;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.model.ZhiKeResponseBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 描述：广告上报、卓客广告请求、激励视频
 */
public class AdReportUtil {
    private static final AdReportUtil INSTANCE = new AdReportUtil();
    /**
     * Shared by all callers. setCallback replaces the previous callback, so the last setter wins,
     * except for videos that have already captured it.
     */
    private DialogCallback callback;

    public static AdReportUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 激励视频结果：看完得到奖励 / 加载失败 / 未看完关闭
     */
    public interface DialogCallback {
        void onSuccess();

        void onFailure();

        void onClose();
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * 广告请求、展示、点击统计
     */
    public static void report(AdApiClient client, String source, String event, String position) {
        // For example, report(client, CSJ_AD, EVENT_SHOW, slot) posts source=csj, event=show and
        // position=slot to /api/ad/report.
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("event", event);
        params.put("position", position);
        client.getSubscriptions().add(client.getApi().post("/api/ad/report", params).subscribe(new HttpSubscriber() {
            // The response body is not used.
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                // 统计失败不提示用户
                LogUtils.log("AdReportUtil", "report failed: " + e);
            }
        }));
    }

    /**
     * 卓客广告请求体
     */
    public static ZhiKeAdRequestBean buildRequest(Context context, String slotId) {
        ZhiKeAdRequestBean request = new ZhiKeAdRequestBean();
        // A fresh random id for every request, so each request carries its own id.
        request.setId(UUID.randomUUID().toString());
        // One impression, numbered 1, for the given slot.
        request.setImp(Collections.singletonList(new ZhiKeAdRequestBean.ImpBean("1", slotId)));
        request.setApp(new ZhiKeAdRequestBean.AppBean(context.getPackageName(), "miwu", "101"));
        ZhiKeAdRequestBean.DeviceBean device = new ZhiKeAdRequestBean.DeviceBean();
        device.setOs("android");
        device.setOsv(Build.VERSION.RELEASE);
        device.setMake(Build.MANUFACTURER);
        device.setModel(Build.MODEL);
        // Settings.Secure returns null when the value is not present, and that null is passed into
        // the device unchanged.
        device.setAndroidid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Screen size in pixels, taken from the context's current display metrics.
        device.setW(context.getResources().getDisplayMetrics().widthPixels);
        device.setH(context.getResources().getDisplayMetrics().heightPixels);
        request.setDevice(device);
        return request;
    }

    public static void reportShow(AdApiClient client, ZhiKeResponseBean.SeatbidBean.BidBean bid) {
        // Requires the bid to have admnative; reportClick also requires its link. Without them,
        // the call throws before any tracking happens.
        track(client, bid.getAdmnative().getImptrackers());
    }

    public static void reportClick(AdApiClient client, ZhiKeResponseBean.SeatbidBean.BidBean bid) {
        track(client, bid.getAdmnative().getLink().getClicktrackers());
    }

    private static void track(AdApiClient client, List<String> urls) {
        // A missing tracker list does nothing. Otherwise each URL gets its own GET, and the result
        // of each is ignored.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            client.getSubscriptions().add(client.getApi().get(url).subscribe(new HttpSubscriber() {
                @Override
                public void onNext(Object o) {
                }
            }));
        }
    }

    /**
     * 播放插件的激励视频，结果交给 setCallback 设置的回调
     */
    public void openRewardVideo(final AdApiClient client, Context context, final String slotId) {
        // Captured now, so a setCallback made while this video plays cannot change who receives
        // its result.
        final DialogCallback cb = callback;
        // Reported before loading starts, so request counts include loads that later fail.
        report(client, AppConstants.CSJ_AD, AppConstants.EVENT_REQUEST, slotId);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        SCAdSDK.getINS().loadRewardVideoAd(slotId, width, context, new UniversalCallback() {
            // Per-load flag, set only when play completes. At close it chooses the result:
            // watching to the end and then closing gives onSuccess, while closing midway gives
            // onClose.
            private boolean rewarded;

            @Override
            public void onAdExposure() {
                report(client, AppConstants.CSJ_AD, AppConstants.EVENT_SHOW, slotId);
            }

            @Override
            public void onAdClicked() {
                report(client, AppConstants.CSJ_AD, AppConstants.EVENT_CLICK, slotId);
            }

            @Override
            public void onVideoPlayComplete() {
                rewarded = true;
            }

            @Override
            public void onAdClosed() {
                // With no callback set, the close is dropped, although the statistics have already
                // been sent.
                if (cb == null) {
                    return;
                }
                if (rewarded) {
                    cb.onSuccess();
                } else {
                    cb.onClose();
                }
            }

            @Override
            public void onAdFailed(String reason, int code) {
                // A failure goes straight to onFailure, whatever the rewarded flag says.
                if (cb != null) {
                    cb.onFailure();
                }
            }
        });
    }
}
