/*
 * Wraps one ad slot's JSON object and reads each field on demand with the opt accessors, so a
 * missing key yields a default (null, 0 or "false") instead of an exception. Only the tracking
 * code id is copied out at construction, and it can be overwritten later; every other getter reads
 * the JSON on each call. The nested NextData reads source, appId and codeId from the "next" object
 * in the same way.
 */
package com.elrevia.mobads.plugin.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个广告位的配置，字段取自配置服务返回的 JSON。
 */
public class AdConfig {

    private final JSONObject json;
    /**
     * Starts as the JSON codeId but is kept apart from getCodeId, so setCodeIdForTrack changes
     * what tracking reports without touching the JSON.
     */
    private String codeIdForTrack;

    public AdConfig() {
        // An empty object makes every getter return its default, for example getStatus() is 0 and
        // getCodeIdForTrack() is null until it is set.
        this(new JSONObject());
    }

    public AdConfig(JSONObject json) {
        this.json = json;
        this.codeIdForTrack = json.optString("codeId", null);
    }

    /** 只有广告位 id 的占位配置用于失败上报 */
    public void setCodeIdForTrack(String codeId) {
        this.codeIdForTrack = codeId;
    }

    public String getCodeIdForTrack() {
        return codeIdForTrack;
    }

    public String getPlatform() {
        return json.optString("platform", null);
    }

    /** 0 为停用 */
    public int getStatus() {
        return json.optInt("status", 0);
    }

    /** HF 横幅，CP 插屏，XXL 信息流，J_VIDEO 激励视频，KP 开屏 */
    public String getLocation() {
        return json.optString("location", null);
    }

    public String getSource() {
        return json.optString("source", null);
    }

    public String getAppId() {
        return json.optString("appId", null);
    }

    public String getCodeId() {
        return json.optString("codeId", null);
    }

    public String getH5link() {
        return json.optString("h5link", null);
    }

    public NextData getNext() {
        JSONObject next = json.optJSONObject("next");
        // A new wrapper is built on every call around the same nested object, so it reflects the
        // JSON at the time it is read.
        return next == null ? null : new NextData(next);
    }

    /**
     * Returns the string itself, not a boolean, so callers must compare text; an absent key gives
     * "false".
     */
    public String isSliderShow() {
        return json.optString("sliderShow", "false");
    }

    /** 横幅轮播间隔，秒 */
    public long getSliderShowTime() {
        return json.optLong("sliderShowTime", 0);
    }

    public String getAccountId() {
        return json.optString("accountId", null);
    }

    public String getLoginKey() {
        return json.optString("loginKey", null);
    }

    public JSONArray getCampaigns() {
        return json.optJSONArray("campaigns");
    }

    public String getTemplate() {
        return json.optString("template", null);
    }

    /** 兜底广告，没有时为 null */
    public static JSONObject getDefAd(AdConfig config) {
        // Static so callers may pass a null config and get null back instead of a
        // NullPointerException.
        return config == null ? null : config.json.optJSONObject("defAd");
    }

    /** 信息流保留的条数 */
    public static int getCount(AdConfig config, int def) {
        // With no "count" key and def 3 the result is 3, and a null config also returns def.
        return config == null ? def : config.json.optInt("count", def);
    }

    @Override
    public String toString() {
        // Prints the whole JSON, including fields that have no getter.
        return json.toString();
    }

    /** 第二个广告源 */
    public static class NextData {

        private final JSONObject json;

        NextData(JSONObject json) {
            this.json = json;
        }

        public String getSource() {
            return json.optString("source", null);
        }

        public String getAppId() {
            return json.optString("appId", null);
        }

        public String getCodeId() {
            return json.optString("codeId", null);
        }
    }
}
