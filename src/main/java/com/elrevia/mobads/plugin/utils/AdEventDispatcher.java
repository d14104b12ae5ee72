/*
 * Delivers an AdEvent to a listener and skips a null listener.
 */
package com.elrevia.mobads.plugin.utils;

import com.elrevia.mobads.plugin.event.AdEvent;
import com.elrevia.mobads.plugin.event.AdListener;
import com.elrevia.mobads.plugin.report.ErrorReporter;

public final class AdEventDispatcher {

    private AdEventDispatcher() {
    }

    public static void dispatch(AdListener listener, AdEvent event) {
        // Anything the listener throws is reported rather than passed back to the caller.
        try {
            if (listener != null) {
                listener.onEvent(event);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
