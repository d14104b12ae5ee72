/*
 * Drops empty messages and calls made before BaseApplication has a context, without any message.
 * Calls from other threads repost themselves to the main looper and run the checks again there.
 */
package com.demo.hjj.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.demo.hjj.library.base.BaseApplication;

/**
 * 短时 Toast，使用 BaseApplication 的 Context；非主线程调用时转到主线程显示。
 */
public class ToastUtils {

    public static void show(final String msg) {
        if (TextUtils.isEmpty(msg) || BaseApplication.getContext() == null) {
            return;
        }
        // Looper.myLooper() is null on a thread without a looper, which also differs from the main
        // looper, so those calls are reposted as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(msg));
            return;
        }
        Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
