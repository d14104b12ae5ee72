/*
 * Combines RxManager's subscription container with an Api bound to one base URL, so a screen's
 * requests can be cancelled together. Api adds overloads that wrap a single key-value Pair into a
 * map, send an empty form, or post a ZhiKeAdRequestBean as JSON. Request headers come from
 * MyApplication through a supplier.
 */
package com.renlelia.miwu.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.demo.hjj.library.http.HttpManager;
import com.demo.hjj.library.http.RxManager;
import com.demo.hjj.library.http.ZhiKeAdRequestBean;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.common.constant.AppConstants;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * 描述：每个界面一个的请求客户端：接口请求（带 MyApplication 的公共请求头）+ 订阅容器
 */
public class AdApiClient extends RxManager {
    private final Api api;

    /**
     * 应用接口
     */
    public AdApiClient(Context context) {
        this(context, AppConstants.serverUrl());
    }

    /**
     * 指定服务地址；卓客广告地址改为 AppConstants.serverUrl()
     */
    public AdApiClient(Context context, String baseUrl) {
        api = new Api(TextUtils.equals(baseUrl, AppConstants.ZHIKE_URL) ? AppConstants.serverUrl() : baseUrl);
    }

    public Api getApi() {
        return api;
    }

    public static class Api extends HttpManager {

        Api(String baseUrl) {
            // Headers are supplied by a lambda rather than copied here. The lambda yields null
            // while no MyApplication instance exists.
            super(baseUrl, () -> MyApplication.getInstance() == null ? null : MyApplication.getInstance().getHeaders());
        }

        public Observable<String> get(String url, Pair<String, String> param) {
            return get(url, toMap(param));
        }

        public Observable<String> post(String url) {
            // Posts with an empty parameter map.
            return post(url, new HashMap<>());
        }

        public Observable<String> post(String url, Pair<String, String> param) {
            return post(url, toMap(param));
        }

        public Observable<String> post(String url, ZhiKeAdRequestBean request) {
            return postJson(url, request);
        }

        /**
         * The map holds exactly one entry taken from the pair.
         */
        private static Map<String, String> toMap(Pair<String, String> param) {
            Map<String, String> map = new HashMap<>();
            map.put(param.first, param.second);
            return map;
        }
    }
}
