/*
 * Holds the four fields a WeChat web share needs. YesterdayDialog parses it from the string
 * response and passes it to ShareUtils.share.
 */
package com.renlelia.miwu.model;

/**
 * Body of GET /api/app/share-config: the web page shared to WeChat.
 */
public class ShareBean {

    private String title;
    private String description;
    private String url;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
