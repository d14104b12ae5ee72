/*
 * Turns ad click and show events into filled-in tracking URLs and landing page launches. An EXT
 * collects macro values such as view size and time, and apply swaps each __KEY__ in a URL for its
 * value. report does this for every URL in a JSON array and passes the list to EventTracker, and
 * onImageClick chains both for a tap. isFirstActive keeps a per-package flag in shared
 * preferences.
 */
package com.elrevia.mobads.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.elrevia.mobads.plugin.c.EventTracker;
import com.elrevia.mobads.plugin.pi.util.ApplicationHolder;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.stub.activity.ADViewActivity;
import com.elrevia.mobads.stub.util.SpConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自有广告的点击、曝光监测和落地页。监测地址里的宏 __KEY__（如 __DOWN_X__、__CLICK_TIME__）换成 EXT 中的值。
 */
public final class AnalyticAdEventUtil {

    private AnalyticAdEventUtil() {
    }

    public static EXT newExt() {
        return new EXT();
    }

    /** 在 ADViewActivity 里打开落地页 */
    public static void openLandingPage(String url, JSONObject ad, EXT ext) {
        // An empty URL opens nothing, a null ext leaves the URL unchanged, and failures are
        // reported, not thrown.
        try {
            if (!TextUtils.isEmpty(url)) {
                ADViewActivity.open(ApplicationHolder.get(), ext == null ? url : ext.apply(url));
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /** 点击广告图：以点击视图的尺寸和时间打开落地页，并上报 clicknotice */
    public static void onImageClick(View v, JSONObject ad) {
        // One EXT feeds both the landing page and the click reports, so they carry the same size
        // and click time.
        EXT ext = newExt()
                ._adviewW(v.getWidth())
                ._adviewH(v.getHeight())
                ._clickTime(System.currentTimeMillis());
        // A missing "landingpage" yields an empty string, so only the click reports are sent.
        openLandingPage(ad.optString("landingpage"), ad, ext);
        reportClick(ad.optJSONArray("clicknotice"), ad, ext);
    }

    public static void reportClick(JSONArray urls, JSONObject ad, EXT ext) {
        report(urls, ext);
    }

    public static void reportShow(JSONArray urls, JSONObject ad, EXT ext) {
        report(urls, ext);
    }

    /**
     * A null array sends nothing. Otherwise a new array is filled, so the ad's own JSON keeps its
     * macros.
     */
    private static void report(JSONArray urls, EXT ext) {
        if (urls == null) {
            return;
        }
        JSONArray filled = new JSONArray();
        for (int i = 0; i < urls.length(); i++) {
            String url = urls.optString(i);
            filled.put(ext == null ? url : ext.apply(url));
        }
        EventTracker.getInstance().report(filled);
    }

    /** 应用安装后第一次调用时为 true */
    public static boolean isFirstActive(String pkg, Context context) {
        // Only the first call per package finds no flag and returns true; apply writes the flag
        // asynchronously.
        SharedPreferences sp = context.getSharedPreferences(SpConstants.AD_SP, Context.MODE_PRIVATE);
        String key = "active_" + pkg;
        if (sp.getBoolean(key, false)) {
            return false;
        }
        sp.edit().putBoolean(key, true).apply();
        return true;
    }

    /** 点击、曝光时的视图尺寸、坐标和时间 */
    public static class EXT {

        /**
         * Insertion order fixes the order of replacement, and setting a key again overwrites its
         * value in place.
         */
        private final Map<String, String> values = new LinkedHashMap<>();

        private EXT put(String key, Object value) {
            values.put(key, String.valueOf(value));
            return this;
        }

        /**
         * Example: with ADVIEW_W set to 720 and CLICK_TIME set, "w=__ADVIEW_W__&t=__CLICK_TIME__"
         * becomes "w=720&t=" followed by the time. Macros with no value stay as written.
         */
        String apply(String url) {
            String result = url;
            for (Map.Entry<String, String> entry : values.entrySet()) {
                result = result.replace("__" + entry.getKey() + "__", entry.getValue());
            }
            return result;
        }

        public EXT _adviewW(int w) {
            return put("ADVIEW_W", w);
        }

        public EXT _adviewH(int h) {
            return put("ADVIEW_H", h);
        }

        public EXT _downX(float v) {
            // Coordinates are truncated to whole pixels, so 12.9 becomes "12".
            return put("DOWN_X", (int) v);
        }

        public EXT _downY(float v) {
            return put("DOWN_Y", (int) v);
        }

        public EXT _upX(float v) {
            return put("UP_X", (int) v);
        }

        public EXT _upY(float v) {
            return put("UP_Y", (int) v);
        }

        public EXT _downXraw(float v) {
            return put("DOWN_X_RAW", (int) v);
        }

        public EXT _downYraw(float v) {
            return put("DOWN_Y_RAW", (int) v);
        }

        public EXT _upXraw(float v) {
            return put("UP_X_RAW", (int) v);
        }

        public EXT _upYraw(float v) {
            return put("UP_Y_RAW", (int) v);
        }

        public EXT _clickTime(long t) {
            return put("CLICK_TIME", t);
        }

        public EXT _readyTime(long t) {
            return put("READY_TIME", t);
        }

        public EXT _responseTime(long t) {
            return put("RESPONSE_TIME", t);
        }

        public EXT _showTime(long t) {
            return put("SHOW_TIME", t);
        }
    }
}
