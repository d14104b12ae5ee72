/*
 * Makes a blocking request with no caching. It builds the URL from PluginConfig, sends a GET
 * through HttpHelper and parses the body into a JSONObject inside an AsyncResult. Any failure,
 * from the HTTP call or from parsing, is reported and returned as an error. The errcode in the
 * body is left for the caller to check.
 */
package com.elrevia.mobads.plugin.core;

import android.net.Uri;
import android.text.TextUtils;

import com.elrevia.mobads.plugin.config.PluginConfig;
import com.elrevia.mobads.plugin.pi.util.HttpHelper;
import com.elrevia.mobads.plugin.pi.util.async.AsyncResult;
import com.elrevia.mobads.plugin.report.ErrorReporter;

import org.json.JSONObject;

/**
 * 自有广告：从广告服务（FETCH_AD_API_URL/ad?codeId=）取 {errcode, errmsg, ad:[...]}。阻塞调用。
 */
public final class AdDataManager {

    private static final AdDataManager INSTANCE = new AdDataManager();

    public static AdDataManager getInstance() {
        return INSTANCE;
    }

    public AsyncResult<JSONObject> requestAd(String codeId) {
        AsyncResult<JSONObject> result = new AsyncResult<>();
        try {
            String baseUrl = PluginConfig.getInstance().getFetchAdApiUrl();
            if (TextUtils.isEmpty(baseUrl)) {
                result.setError("FETCH_AD_API_URL is not set");
                return result;
            }
            // String.valueOf turns a null codeId into "null" before encoding. Uri.encode escapes
            // reserved characters, so "a b&c" becomes "a%20b%26c".
            result.setResult(new JSONObject(HttpHelper.get(baseUrl + "/ad?codeId=" + Uri.encode(String.valueOf(codeId)))));
        } catch (Throwable e) {
            ErrorReporter.report(e);
            // String.valueOf turns a null exception message into the text null.
            result.setError(String.valueOf(e.getMessage()));
        }
        return result;
    }
}
