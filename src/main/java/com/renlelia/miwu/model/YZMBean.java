/*
 * Holds only the key string, which is null if the response leaves it out.
 */
package com.renlelia.miwu.model;

/**
 * Body of POST /api/verification-code: the key sent back with the code at phone login.
 */
public class YZMBean {

    private String key;

    public String getKey() {
        return key;
    }
}
