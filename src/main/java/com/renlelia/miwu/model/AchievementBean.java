/*
 * Data classes for the achievement list: groups of items plus two counters.
 * AchievementDetailDialog reads the title, gold_raw, status, drew_time and icon of one ItemBean.
 */
package com.renlelia.miwu.model;

import java.util.List;

/**
 * Body of GET /api/achievement; ListBean.ItemBean alone is the body of GET /api/achievement/{id}.
 */
public class AchievementBean {

    private List<ListBean> list;
    /**
     * The counters are ints, so a key missing from the response reads as 0.
     */
    private int finished_achieve;
    private int wait_draw_achieve;

    public List<ListBean> getList() {
        return list;
    }

    public int getFinished_achieve() {
        return finished_achieve;
    }

    public int getWait_draw_achieve() {
        return wait_draw_achieve;
    }

    /**
     * One group of achievements; drew_info is HTML.
     */
    public static class ListBean {

        private String title;
        private String drew_info;
        /**
         * item may be null when a group's key is absent, so check it before iterating.
         */
        private List<ItemBean> item;

        public String getTitle() {
            return title;
        }

        public String getDrew_info() {
            return drew_info;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        /**
         * status: 1 not reached, 2 claimable, 3 claimed. gold_raw is HTML.
         */
        public static class ItemBean {

            /**
             * id is what goes into the {id} segment of the detail request.
             */
            private int id;
            private String title;
            private String icon;
            /**
             * drew_time is shown only next to status 3, after the claimed label.
             */
            private String drew_time;
            private String gold_raw;
            /**
             * A missing status reads as 0, which AchievementDetailDialog treats like 1 and shows
             * as not reached.
             */
            private int status;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getDrew_time() {
                return drew_time;
            }

            public String getGold_raw() {
                return gold_raw;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
