/*
 * Reports web page events by building a JSON body and posting it to the configured track URL. All
 * posts run on one shared background thread, so they go out one at a time in the order they were
 * sent.
 */
package com.elrevia.mobads.plugin.track;

import android.text.TextUtils;

import com.elrevia.mobads.plugin.config.PluginConfig;
import com.elrevia.mobads.plugin.pi.util.HttpHelper;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.stub.ITrack;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上报到 TRACK_API_URL：每条事件一个 JSON，按顺序在后台线程 POST。
 */
public class TrackApiImpl implements ITrack {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    public void trackWebView(String event, String url, String title, String desc, String keywords) {
        try {
            JSONObject body = new JSONObject();
            // With org.json a null value removes the key, so null arguments are left out of the
            // body.
            body.put("event", event);
            body.put("url", url);
            body.put("title", title);
            body.put("desc", desc);
            body.put("keywords", keywords);
            send(body);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /** 异步上报一条事件；未设置 TRACK_API_URL 时不上报 */
    public static void send(final JSONObject body) {
        // The URL is read on the caller's thread at send time, and an empty one drops the event
        // before anything is queued.
        final String url = PluginConfig.getInstance().getTrackApiUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed post is reported and does not stop later queued posts.
                    HttpHelper.postJson(url, body.toString());
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
            }
        });
    }
}
