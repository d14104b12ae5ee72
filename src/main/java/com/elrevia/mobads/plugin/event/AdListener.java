/*
 * Callback through which a native template hands each AdEvent to its owner.
 */
package com.elrevia.mobads.plugin.event;

public interface AdListener {

    void onEvent(AdEvent event);
}
