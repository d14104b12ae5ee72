/*
 * Checks a reward video ad and hands it on to RewardVideoActivity, together with the close delay
 * and the host listener.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna.ad.reward;

import android.content.Context;
import android.text.TextUtils;

import com.elrevia.mobads.plugin.events.AdErrorNotifier;
import com.elrevia.mobads.stub.callback.IRewardVideoAdListener;

import org.json.JSONObject;

/**
 * 自有激励视频：检查广告里有视频地址后打开 RewardVideoActivity。
 */
public class RewardAdLoader {

    private final Context context;
    /** 关闭按钮出现前的最短播放时长，毫秒（宿主传入的整数） */
    private final int closeShowDelay;
    private final IRewardVideoAdListener listener;

    public RewardAdLoader(Context context, String adId, String sourceId, int closeShowDelay, IRewardVideoAdListener listener) {
        this.context = context;
        this.closeShowDelay = closeShowDelay;
        this.listener = listener;
    }

    /**
     * An ad needs a "rewardvideo" object with a non-empty "video" string; a null ad, a missing
     * object or an empty URL all end in onError. On success the whole ad, not just the video part,
     * goes to the activity.
     */
    public void load(JSONObject ad) {
        JSONObject rewardVideo = ad == null ? null : ad.optJSONObject("rewardvideo");
        if (rewardVideo == null || TextUtils.isEmpty(rewardVideo.optString("video"))) {
            AdErrorNotifier.onError(listener, "reward video is empty", "");
            return;
        }
        RewardVideoActivity.launch(context, ad, closeShowDelay, listener);
    }
}
