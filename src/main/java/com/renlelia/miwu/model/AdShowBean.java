/*
 * Holds one show flag, which stays false until it is set.
 */
package com.renlelia.miwu.model;

public class AdShowBean {

    private boolean show_ads;

    public boolean isShow_ads() {
        return show_ads;
    }

    public void setShow_ads(boolean need_ad) {
        this.show_ads = need_ad;
    }
}
