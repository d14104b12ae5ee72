/*
 * Shows or dismisses a dialog while swallowing and reporting any exception, so callers need no try
 * block.
 */
package com.elrevia.mobads.plugin.pi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.elrevia.mobads.plugin.report.ErrorReporter;

/**
 * 显示、关闭对话框，宿主 Activity 已结束时跳过。
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    public static void show(Dialog dialog) {
        try {
            // Skipping an already-showing dialog keeps repeated show calls harmless, and a
            // finishing Activity is never asked to show one.
            if (dialog != null && !dialog.isShowing() && isAlive(dialog.getContext())) {
                dialog.show();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void dismiss(Dialog dialog) {
        try {
            // Dismiss does not check the Activity, only that the dialog is showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    private static boolean isAlive(Context context) {
        // Unwraps ContextWrapper layers until an Activity or a plain context is reached; a context
        // with no Activity behind it counts as alive.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
