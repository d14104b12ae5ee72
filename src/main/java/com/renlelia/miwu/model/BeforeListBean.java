/*
 * Wraps one CalendarBean that holds a title, content text, int counters and a list of day strings.
 * Both classes are plain accessors with no checks.
 */
package com.renlelia.miwu.model;

import java.util.List;

public class BeforeListBean {


    private CalendarBean calendar;

    public CalendarBean getCalendar() {
        return calendar;
    }

    public void setCalendar(CalendarBean calendar) {
        this.calendar = calendar;
    }

    public static class CalendarBean {
        /**
         * The int flags and counts start at 0 when they are never set.
         */
        private int need_write;

        public int getNeed_write() {
            return need_write;
        }

        public void setNeed_write(int need_write) {
            this.need_write = need_write;
        }

        /**
         * This is the only field with a default: a new CalendarBean returns this title until
         * setTitle replaces it, even with null.
         */
        private String title = "拼步数";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private int is_clear_all;
        private String content;
        private int continue_time;

        public int getIs_clear_all() {
            return is_clear_all;
        }

        public void setIs_clear_all(int is_clear_all) {
            this.is_clear_all = is_clear_all;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getContinue_time() {
            return continue_time;
        }

        public void setContinue_time(int continue_time) {
            this.continue_time = continue_time;
        }

        /**
         * The getter returns the stored list itself, not a copy, so edits made through it show in
         * this bean. It is null until set.
         */
        private List<String> write_day;

        public List<String> getWrite_day() {
            return write_day;
        }

        public void setWrite_day(List<String> write_day) {
            this.write_day = write_day;
        }


    }
}
