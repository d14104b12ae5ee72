/*
 * App configuration parsed from the server. Each field takes one JSON key, and the nested static
 * classes model the splash, menu, nav, banner, invite and top-entry blocks. Objects, lists and
 * strings may be null. Missing ints, doubles and booleans read as 0, 0.0 and false, so a zero
 * cannot be told apart from an absent key.
 */
package com.renlelia.miwu.model;

import java.util.List;

/**
 * Body of GET /api/app/conf. Blocks the server leaves out stay null, so readers check them first.
 */
public class ConfigBean {

    private SplashAdRateBean splash_ad_rate;
    /**
     * Readers index menu by position, so check its size before reading items 0 to 3.
     */
    private List<MenuBean> menu;
    private NavBean nav;
    private List<IndexBannerBean> index_banner;
    private String strategy;
    private String withdraw_path;
    private TodayBannerBean today_banner;
    /**
     * user_center_banner reuses TodayBannerBean, so both banners follow the same ad-or-carousel
     * rule.
     */
    private TodayBannerBean user_center_banner;
    /**
     * steps_exchange_max is an int and reads as 0 when the server leaves it out.
     */
    private int steps_exchange_max;
    private IndexInviteBean index_invite;
    private TopIconEntryBean top_icon_entry;

    public SplashAdRateBean getSplash_ad_rate() {
        return splash_ad_rate;
    }

    public List<MenuBean> getMenu() {
        return menu;
    }

    public NavBean getNav() {
        return nav;
    }

    public List<IndexBannerBean> getIndex_banner() {
        return index_banner;
    }

    public String getStrategy() {
        return strategy;
    }

    public String getWithdraw_path() {
        return withdraw_path;
    }

    public TodayBannerBean getToday_banner() {
        return today_banner;
    }

    public TodayBannerBean getUser_center_banner() {
        return user_center_banner;
    }

    public int getSteps_exchange_max() {
        return steps_exchange_max;
    }

    public IndexInviteBean getIndex_invite() {
        return index_invite;
    }

    public TopIconEntryBean getTop_icon_entry() {
        return top_icon_entry;
    }

    /**
     * Shares of the splash ad sources, each between 0 and 1.
     */
    public static class SplashAdRateBean {

        /**
         * Both shares are doubles; for example, 0.7 reads as a 70 percent share and a missing key
         * reads as 0.0.
         */
        private double csj;
        private double srsc;

        public double getCsj() {
            return csj;
        }

        public double getSrsc() {
            return srsc;
        }
    }

    /**
     * One bottom tab: items 0, 1 and 2 are the home, web and mine tabs; item 3 switches the web tab.
     */
    public static class MenuBean {

        private String title;
        private String icon;
        private String active_icon;
        private String alias;
        private String url;
        /**
         * Here is_show is a boolean, unlike the int is_show of TodayBannerBean and
         * TopIconEntryBean. The getter is named isIs_show because the field name already starts
         * with "is".
         */
        private boolean is_show;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getActive_icon() {
            return active_icon;
        }

        public String getAlias() {
            return alias;
        }

        public String getUrl() {
            return url;
        }

        public boolean isIs_show() {
            return is_show;
        }
    }

    public static class NavBean {

        /**
         * me holds every row of the mine menu in one flat list. The page tree is rebuilt by
         * matching each row's fid to another row's id.
         */
        private List<MeBean> me;

        public List<MeBean> getMe() {
            return me;
        }

        /**
         * A row of the mine menu. Rows with an empty fid are top level; the others belong to the
         * settings page whose id they name. itemType: 0 link row, 1 notification switch, 2 calendar
         * switch.
         */
        public static class MeBean implements com.chad.library.adapter.base.entity.MultiItemEntity {

            private String id;
            private String fid;
            private String title;
            private String icon;
            private String description;
            private String url;
            private boolean is_final;
            /**
             * getItemType meets the MultiItemEntity contract, which multi-type adapters use to
             * pick a row layout. A missing key gives 0, the link row.
             */
            private int itemType;

            public String getId() {
                return id;
            }

            public String getFid() {
                return fid;
            }

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getDescription() {
                return description;
            }

            public String getUrl() {
                return url;
            }

            public boolean isIs_final() {
                return is_final;
            }

            public int getItemType() {
                return itemType;
            }
        }
    }

    public static class IndexBannerBean {

        private String picture;
        private String url;

        public String getPicture() {
            return picture;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A banner block: type "ad" asks the ad exchange, any other type shows img_url as a carousel.
     */
    public static class TodayBannerBean {

        /**
         * is_show and is_auto_play are ints, not booleans, so readers compare them with numbers.
         */
        private int is_show;
        private String type;
        /**
         * img_url is the name of both this list and the image field inside ImgUrlBean. Each entry
         * pairs one image with its link.
         */
        private List<ImgUrlBean> img_url;
        private int is_auto_play;

        public int getIs_show() {
            return is_show;
        }

        public String getType() {
            return type;
        }

        public List<ImgUrlBean> getImg_url() {
            return img_url;
        }

        public int getIs_auto_play() {
            return is_auto_play;
        }

        public static class ImgUrlBean {

            private String img_url;
            private String link;

            public String getImg_url() {
                return img_url;
            }

            public String getLink() {
                return link;
            }
        }
    }

    /**
     * title and body are HTML.
     */
    public static class IndexInviteBean {

        /**
         * Only title and body need HTML rendering. button_text, icon and invite_h5_url are read as
         * plain strings.
         */
        private String button_text;
        private String title;
        private String body;
        private String icon;
        private String invite_h5_url;

        public String getButton_text() {
            return button_text;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getIcon() {
            return icon;
        }

        public String getInvite_h5_url() {
            return invite_h5_url;
        }
    }

    public static class TopIconEntryBean {

        /**
         * is_show is an int and reads as 0 when the key is absent.
         */
        private int is_show;
        private String img_url;
        private String link;

        public int getIs_show() {
            return is_show;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getLink() {
            return link;
        }
    }
}
