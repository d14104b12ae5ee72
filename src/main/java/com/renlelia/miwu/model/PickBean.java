/*
 * Pairs a boolean flag, false by default, with a string id.
 */
package com.renlelia.miwu.model;

public class PickBean {
    private boolean can_watch_stimulate;
    /**
     * It is held as a String, unlike the int gid in DoubleBean.
     */
    private String gid;

    public boolean isCan_watch_stimulate() {
        return can_watch_stimulate;
    }

    public void setCan_watch_stimulate(boolean can_watch_stimulate) {
        this.can_watch_stimulate = can_watch_stimulate;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
