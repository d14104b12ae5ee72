/*
 * Delivers native feed load results to the host's NativeAdCallback, catching and reporting any
 * exception the host throws.
 */
package com.elrevia.mobads.plugin.events;

import com.elrevia.mobads.plugin.entity.AdConfig;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.stub.FlowInfoItem;
import com.elrevia.mobads.stub.callback.NativeAdCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流加载结果转给宿主的 NativeAdCallback；失败也上报。
 */
public final class AdEventReporter {

    private AdEventReporter() {
    }

    /** list 为 null 时交给宿主一个空列表 */
    public static void onLoadSuccess(NativeAdCallback callback, List<FlowInfoItem> list) {
        // Success sends no tracking record, unlike onLoadFail.
        try {
            if (callback != null) {
                callback.onLoadSuccess(list == null ? new ArrayList<FlowInfoItem>() : list);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * The fail record is tracked before the host is told and even when callback is null; the code
     * text goes through NativeEvents.toCode, so "" or a non-number becomes -1.
     */
    public static void onLoadFail(NativeAdCallback callback, String code, String msg, AdConfig config, String source, String codeId) {
        NativeEvents.track("fail", config, source, codeId, msg);
        try {
            if (callback != null) {
                callback.onLoadFail(NativeEvents.toCode(code), msg);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
