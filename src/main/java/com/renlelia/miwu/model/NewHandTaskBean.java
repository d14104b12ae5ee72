/*
 * Data classes for the new-user and daily tasks. today is a list of TodayBean rows, each with an
 * icon, texts, a reward, a button image and a target.
 */
package com.renlelia.miwu.model;

import java.util.List;

/**
 * The new-user and daily task lists.
 */
public class NewHandTaskBean {

    private List<TodayBean> today;

    public List<TodayBean> getToday() {
        return today;
    }

    /**
     * target "award-video" with status 2 counts down surplus seconds.
     */
    public static class TodayBean {

        private String target;
        /**
         * surplus is a whole number of seconds; for example, 90 leaves a minute and a half.
         */
        private int surplus;
        private int status;
        private String title;
        private String task_icon;
        private String content;
        /**
         * gold_num is an int and reads as 0 when the key is missing.
         */
        private int gold_num;
        private String btn_img;

        public String getTarget() {
            return target;
        }

        public int getSurplus() {
            return surplus;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getTask_icon() {
            return task_icon;
        }

        public String getContent() {
            return content;
        }

        public int getGold_num() {
            return gold_num;
        }

        public String getBtn_img() {
            return btn_img;
        }
    }
}
