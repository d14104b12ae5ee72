/*
 * Data classes for the health task block: a block title, a task list and a banner list. TasksBean
 * has the only setters, for status and surplus, so a shown list can update a running task in place
 * without a new request.
 */
package com.renlelia.miwu.model;

import java.util.List;

/**
 * Body of GET /api/v2/task/health: the task block, or a banner when there are no tasks.
 */
public class HealthTaskBean {

    private String block_title;
    private List<TasksBean> tasks;
    /**
     * banner is read when tasks is empty, and either list may also be null.
     */
    private List<BannerBean> banner;

    public String getBlock_title() {
        return block_title;
    }

    public List<TasksBean> getTasks() {
        return tasks;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    /**
     * begin_time is empty until the task is started; status 3 means finished and claimable.
     * surplus counts the seconds left of cost minutes. Both are ints, so
     * HealthTaskTextView.setProgress(int, int) draws the share already spent.
     */
    public static class TasksBean {

        private int task_id;
        private String task_info_id;
        private String begin_time;
        private int status;
        private int gold_num;
        private String gid;
        private String btn_txt;
        private String target;
        /**
         * Worked example: cost 10 means 600 seconds in all, and surplus 150 leaves 450 spent,
         * which is drawn as three quarters.
         */
        private int surplus;
        private int cost;
        private String title;
        private String content;
        /**
         * show_popup is an int flag and reads as 0 when absent.
         */
        private int show_popup;

        public int getTask_id() {
            return task_id;
        }

        public String getTask_info_id() {
            return task_info_id;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The setters change only this in-memory object and send nothing to the server.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getGold_num() {
            return gold_num;
        }

        public String getGid() {
            return gid;
        }

        public String getBtn_txt() {
            return btn_txt;
        }

        public String getTarget() {
            return target;
        }

        public int getSurplus() {
            return surplus;
        }

        /**
         * setSurplus accepts any int with no clamping, so a caller counting down has to stop at 0
         * itself.
         */
        public void setSurplus(int surplus) {
            this.surplus = surplus;
        }

        public int getCost() {
            return cost;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getShow_popup() {
            return show_popup;
        }
    }

    public static class BannerBean {

        private String img_url;
        private String url;

        public String getImg_url() {
            return img_url;
        }

        public String getUrl() {
            return url;
        }
    }
}
