/*
 * Keeps the host's Application in a volatile static field so every thread can read it.
 */
package com.elrevia.mobads.plugin.pi.util;

import android.app.Application;
import android.content.Context;

/**
 * 保存宿主的 Application。
 */
public final class ApplicationHolder {

    /**
     * Null until set is called with a non-null context.
     */
    private static volatile Application application;

    private ApplicationHolder() {
    }

    public static void set(Context context) {
        if (context != null) {
            // Stores the application context, so nothing here keeps an Activity alive; a null
            // context leaves the earlier value in place.
            application = (Application) context.getApplicationContext();
        }
    }

    public static Application get() {
        return application;
    }
}
