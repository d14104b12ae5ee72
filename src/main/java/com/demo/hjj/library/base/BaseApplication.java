/*
 * onCreate copies the application context into a static field, so static helpers can use it. Until
 * onCreate has run, getContext returns null.
 */
package com.demo.hjj.library.base;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类：保存全局 Context，供不带 Context 的工具类（SPUtils、ToastUtils 等）使用。
 */
public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
