/*
 * Holds one boolean flag, false until set. PickBean carries the same field next to an id.
 */
package com.renlelia.miwu.model;

public class StimulateTaskBean {

    private boolean can_watch_stimulate;

    public boolean isCan_watch_stimulate() {
        return can_watch_stimulate;
    }

    public void setCan_watch_stimulate(boolean can_watch_stimulate) {
        this.can_watch_stimulate = can_watch_stimulate;
    }
}
