/*
 * Holds key and value string pairs for the popup's rows, in the order the JSON list gives them.
 * detail is null if the key is missing.
 */
package com.renlelia.miwu.model;

import java.util.List;

/**
 * Body of POST /api/task/health/popup: the detail rows of one health task.
 */
public class HealthPopupBean {

    private List<DetailBean> detail;

    public List<DetailBean> getDetail() {
        return detail;
    }

    public static class DetailBean {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
