/*
 * Thin static wrappers over MobclickAgent. They record plain events and events with string
 * parameters, and bind later statistics to a signed-in user id.
 */
package com.renlelia.miwu.common.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 描述：事件统计（友盟）
 */
public class EventTracker {

    public static void track(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void trackEventWithParams(Context context, String event, HashMap<String, String> params) {
        MobclickAgent.onEvent(context, event, params);
    }

    public static void setUserId(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }
}
