/*
 * Two plain strings, each null when its key is missing.
 */
package com.renlelia.miwu.model;

/**
 * A promoted app: opened when installed, else its download page.
 */
public class YinLiuBean {

    private String package_name;
    private String url;

    public String getPackage_name() {
        return package_name;
    }

    public String getUrl() {
        return url;
    }
}
