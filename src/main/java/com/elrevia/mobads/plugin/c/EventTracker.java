/*
 * A singleton with one background thread. Each non-empty entry in the array becomes a queued task
 * that sends a GET to that address, so requests run one at a time in array order. A failure is
 * passed to ErrorReporter and does not stop the tasks queued after it.
 */
package com.elrevia.mobads.plugin.c;

import android.text.TextUtils;

import com.elrevia.mobads.plugin.pi.util.HttpHelper;
import com.elrevia.mobads.plugin.report.ErrorReporter;

import org.json.JSONArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 监测链接：数组里的每个地址在后台各 GET 一次。
 */
public final class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void report(JSONArray urls) {
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.length(); i++) {
            // optString never throws; it returns an empty string for a missing index and converts
            // non-string entries to text.
            final String url = urls.optString(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Catching Throwable here means one bad address is reported and the worker
                        // thread goes on to the next queued task.
                        HttpHelper.get(url);
                    } catch (Throwable e) {
                        ErrorReporter.report(e);
                    }
                }
            });
        }
    }
}
