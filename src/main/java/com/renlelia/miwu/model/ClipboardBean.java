/*
 * Holds the inviter id parsed from clipboard JSON. getData is null when the outer data key is
 * missing, so check it before calling getPid.
 */
package com.renlelia.miwu.model;

/**
 * Clipboard JSON that carries an inviter: {"data":{"pid":"..."}}.
 */
public class ClipboardBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String pid;

        public String getPid() {
            return pid;
        }
    }
}
