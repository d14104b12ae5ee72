/*
 * Nested data classes that mirror the exchange's JSON down to each native ad. Readers walk
 * seatbid, then bid, then admnative, and any list or object on the way may be null or empty. The
 * title and image come from assets, matched by id rather than by position. The landing link and
 * tracker URLs come from admnative.
 */
package com.renlelia.miwu.model;

import java.util.List;

/**
 * The ad exchange's answer to POST /dsp/tr: seats of bids, each bid a native ad whose assets are
 * the title (id 1) and the image (id 2), with the landing link and the show and click trackers.
 */
public class ZhiKeResponseBean {

    private List<SeatbidBean> seatbid;

    public List<SeatbidBean> getSeatbid() {
        return seatbid;
    }

    public static class SeatbidBean {

        private List<BidBean> bid;

        public List<BidBean> getBid() {
            return bid;
        }

        public static class BidBean {

            /**
             * admnative may be null for a bid without a native ad, so check it before reading
             * assets or link.
             */
            private AdmnativeBean admnative;

            public AdmnativeBean getAdmnative() {
                return admnative;
            }

            public static class AdmnativeBean {

                private List<AssetsBean> assets;
                private LinkBean link;
                /**
                 * imptrackers and LinkBean's clicktrackers are lists of URL strings and may each
                 * hold several.
                 */
                private List<String> imptrackers;

                public List<AssetsBean> getAssets() {
                    return assets;
                }

                public LinkBean getLink() {
                    return link;
                }

                public List<String> getImptrackers() {
                    return imptrackers;
                }

                public static class LinkBean {

                    private String url;
                    private List<String> clicktrackers;

                    public String getUrl() {
                        return url;
                    }

                    public List<String> getClicktrackers() {
                        return clicktrackers;
                    }
                }

                public static class AssetsBean {

                    /**
                     * id is an int that reads as 0 when absent, so such an asset matches neither
                     * the title nor the image.
                     */
                    private int id;
                    private TitleBean title;
                    private ImgBean img;

                    public int getId() {
                        return id;
                    }

                    public TitleBean getTitle() {
                        return title;
                    }

                    public ImgBean getImg() {
                        return img;
                    }

                    public static class TitleBean {

                        private String text;

                        public String getText() {
                            return text;
                        }
                    }

                    public static class ImgBean {

                        private String url;

                        public String getUrl() {
                            return url;
                        }
                    }
                }
            }
        }
    }
}
