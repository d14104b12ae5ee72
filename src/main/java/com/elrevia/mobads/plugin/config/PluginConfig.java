/*
 * Holds two server addresses in volatile fields, so values written by load() on one thread are
 * seen by readers on other threads. Both stay null until load() runs, and each later load() reads
 * them again. The task type is a constant.
 */
package com.elrevia.mobads.plugin.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrevia.mobads.stub.util.SpConstants;

/**
 * 插件设置：广告服务和上报服务的地址（宿主写入 SharedPreferences yna_ad_sdk_sp），以及金币任务类型。
 */
public final class PluginConfig {

    /** 金币任务中"看视频"任务的类型 */
    private static final int VIDEO_TASK_TYPE = 1;

    private static final PluginConfig INSTANCE = new PluginConfig();

    private volatile String fetchAdApiUrl;
    private volatile String trackApiUrl;

    public static PluginConfig getInstance() {
        return INSTANCE;
    }

    /** 从 yna_ad_sdk_sp 读取两个服务地址 */
    public void load(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SpConstants.AD_SP, Context.MODE_PRIVATE);
        // A missing key gives null; AdDataManager and ConfigManager treat a null or empty value as
        // not set.
        fetchAdApiUrl = sp.getString(SpConstants.FETCH_AD_API_URL, null);
        trackApiUrl = sp.getString(SpConstants.TRACK_API_URL, null);
    }

    public String getFetchAdApiUrl() {
        return fetchAdApiUrl;
    }

    public String getTrackApiUrl() {
        return trackApiUrl;
    }

    public int getVideoTaskType() {
        return VIDEO_TASK_TYPE;
    }
}
