/*
 * init loads PluginConfig from the application, and start checks the fetch and track URLs, logging
 * a line for each empty one and then both values. start reads whatever PluginConfig holds at that
 * moment, so it sees loaded values only after init.
 */
package com.elrevia.mobads.plugin.pi.util;

import android.app.Application;
import android.text.TextUtils;

import com.elrevia.mobads.plugin.config.PluginConfig;
import com.elrevia.mobads.plugin.sdkimpl.AdSdkImpl;

/**
 * 插件启动：读取设置，检查服务地址。
 */
public final class PluginInitializer {

    private PluginInitializer() {
    }

    public static void init(Application application) {
        PluginConfig.getInstance().load(application);
    }

    public static void start() {
        PluginConfig config = PluginConfig.getInstance();
        // An empty URL only produces a log line; nothing here stops startup.
        if (TextUtils.isEmpty(config.getFetchAdApiUrl())) {
            AdSdkImpl.LoggerHolder.getLogger().log("FETCH_AD_API_URL is not set, no ad can be loaded.");
        }
        if (TextUtils.isEmpty(config.getTrackApiUrl())) {
            AdSdkImpl.LoggerHolder.getLogger().log("TRACK_API_URL is not set, nothing will be tracked.");
        }
        AdSdkImpl.LoggerHolder.getLogger().log("plugin started, ad api:" + config.getFetchAdApiUrl() + ", track api:" + config.getTrackApiUrl());
    }
}
