/*
 * Tries the network first and the cache second. On success it saves the data object to
 * SharedPreferences and then returns it. An exception, such as a missing URL, an HTTP failure, bad
 * JSON or an AdConfig constructor failure, falls through to the cached copy. The first error
 * message is returned only when there is no usable cache. A server errcode failure or a missing
 * data field returns its error directly, without using the cache.
 */
package com.elrevia.mobads.plugin.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.elrevia.mobads.plugin.config.PluginConfig;
import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.plugin.pi.util.ApplicationHolder;
import com.elrevia.mobads.plugin.pi.util.HttpHelper;
import com.elrevia.mobads.plugin.pi.util.ResponseValidator;
import com.elrevia.mobads.plugin.pi.util.async.AsyncResult;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.sdkimpl.AdSdkImpl;
import com.elrevia.mobads.stub.util.SpConstants;

import org.json.JSONObject;

/**
 * 广告位配置：从配置服务（FETCH_AD_API_URL/config?codeId=）取，成功后缓存在 key_ad_config_<id>；
 * 取不到时用缓存。阻塞调用，在后台线程执行。
 */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public AsyncResult<AdConfig> getAdConfig(String codeId) {
        AsyncResult<AdConfig> result = new AsyncResult<>();
        // An empty or null codeId is rejected before any network or cache access.
        if (TextUtils.isEmpty(codeId)) {
            result.setError("codeId is empty");
            return result;
        }
        String baseUrl = PluginConfig.getInstance().getFetchAdApiUrl();
        SharedPreferences sp = ApplicationHolder.get().getSharedPreferences(SpConstants.AD_SP, Context.MODE_PRIVATE);
        String error;
        try {
            if (TextUtils.isEmpty(baseUrl)) {
                // Thrown rather than returned, so that a missing URL still lets the cached config
                // be used.
                throw new IllegalStateException("FETCH_AD_API_URL is not set");
            }
            String url = baseUrl + "/config?codeId=" + Uri.encode(codeId);
            JSONObject body = new JSONObject(HttpHelper.get(url));
            // A body without errcode is checked as "0". optString also turns a numeric errcode
            // such as 0 into the text "0".
            String errcode = body.optString("errcode", "0");
            if (!ResponseValidator.isSuccess(errcode)) {
                // optInt reads the same field as a number: {"errcode":"1001","errmsg":"x"} gives
                // message x with code 1001. A missing or non-numeric value gives -1.
                result.setError(body.optString("errmsg", "config error"), body.optInt("errcode", -1));
                return result;
            }
            JSONObject data = body.optJSONObject("data");
            if (data == null) {
                result.setError("config is empty");
                return result;
            }
            // The cache is written before AdConfig is built. If the constructor throws, the new
            // data is already cached and the fallback below tries it again.
            sp.edit().putString(SpConstants.KEY_AD_CONFIG + codeId, data.toString()).apply();
            result.setResult(new AdConfig(data));
            return result;
        } catch (Throwable e) {
            ErrorReporter.report(e);
            // The message is kept in case the cache fallback also fails.
            error = String.valueOf(e.getMessage());
        }
        String cached = sp.getString(SpConstants.KEY_AD_CONFIG + codeId, null);
        if (cached != null) {
            try {
                AdSdkImpl.LoggerHolder.getLogger().log("use cached config of " + codeId);
                result.setResult(new AdConfig(new JSONObject(cached)));
                return result;
            } catch (Throwable e) {
                // A cached value that cannot be parsed is reported, and the earlier network error
                // is returned instead.
                ErrorReporter.report(e);
            }
        }
        result.setError(error);
        return result;
    }
}
