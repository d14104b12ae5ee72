/*
 * Each event method sends its tracking record first and only then notifies the host callback, so
 * the record goes out even when the callback is null or throws. track builds a JSON body from the
 * event name, the slot's tracking code id, the source and source code id in use, and an optional
 * message, then hands it to TrackApiImpl.send, reporting any failure there instead of throwing.
 * Failure methods turn their text code into an int with toCode before calling the host.
 */
package com.elrevia.mobads.plugin.events;

import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.track.TrackApiImpl;
import com.elrevia.mobads.stub.callback.UniversalCallback;

import org.json.JSONObject;

/**
 * 把加载器的事件转给宿主的 UniversalCallback，并上报到上报服务（广告位、实际广告源和代码位）。
 * callback 可以为 null；异常不会抛给调用方。
 */
public final class NativeEvents {

    private NativeEvents() {
    }

    public static void onAdClicked(UniversalCallback callback, AdConfig config, String source, String codeId) {
        track("click", config, source, codeId, null);
        try {
            if (callback != null) {
                callback.onAdClicked();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void onAdExposure(UniversalCallback callback, AdConfig config, String source, String codeId) {
        track("exposure", config, source, codeId, null);
        try {
            if (callback != null) {
                callback.onAdExposure();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Close and video-complete records carry no source code id and no message.
     */
    public static void onAdClosed(UniversalCallback callback, AdConfig config, String source) {
        track("close", config, source, null, null);
        try {
            if (callback != null) {
                callback.onAdClosed();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void onVideoPlayComplete(UniversalCallback callback, AdConfig config, String source) {
        track("video_complete", config, source, null, null);
        try {
            if (callback != null) {
                callback.onVideoPlayComplete();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void onAdFailed(UniversalCallback callback, String msg, AdConfig config, String source, String codeId) {
        // With a null code the host receives -1, because toCode fails on null and falls back.
        onAdFailed(callback, msg, null, config, source, codeId);
    }

    /**
     * @param code 错误码文本，非数字时宿主收到 -1
     */
    public static void onAdFailed(UniversalCallback callback, String msg, String code, AdConfig config, String source, String codeId) {
        track("fail", config, source, codeId, msg);
        try {
            if (callback != null) {
                callback.onAdFailed(msg, toCode(code));
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    static int toCode(String code) {
        try {
            // Spaces are trimmed first, so " 42 " gives 42; null, "" or "E01" throw inside the try
            // and give -1.
            return Integer.parseInt(code.trim());
        } catch (Throwable e) {
            return -1;
        }
    }

    /** 一条事件：event、广告位 codeId、广告源 source、广告源代码位 sourceCodeId、失败原因 msg */
    static void track(String event, AdConfig config, String source, String sourceCodeId, String msg) {
        try {
            // org.json's put removes a key whose value is null, so absent fields are left out of
            // the body rather than sent as null.
            JSONObject body = new JSONObject();
            body.put("event", event);
            // Uses getCodeIdForTrack rather than getCodeId, so a placeholder config that only had
            // setCodeIdForTrack called still reports its slot.
            body.put("codeId", config == null ? null : config.getCodeIdForTrack());
            body.put("source", source);
            body.put("sourceCodeId", sourceCodeId);
            body.put("msg", msg);
            TrackApiImpl.send(body);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
