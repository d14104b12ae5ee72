/*
 * Groups four parts: a popup flag, an unread message count, settings for a sleep page and widget,
 * and an index widget description. Each part except the flag is a static nested class with plain
 * accessors. Nested beans stay null until set, so callers check getMessage(), getSleep_model() and
 * getIndex_widget() before reading into them.
 */
package com.renlelia.miwu.model;

public class HeartBean {

    /**
     * An int flag that is 0 when unset.
     */
    private int index_popup;
    private MessageBean message;
    private SleepModelBean sleep_model;
    private IndexWidgetBean index_widget;

    public int getIndex_popup() {
        return index_popup;
    }

    public void setIndex_popup(int index_popup) {
        this.index_popup = index_popup;
    }

    /**
     * Returns the stored nested object itself, so setters called on it change this bean.
     */
    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    public SleepModelBean getSleep_model() {
        return sleep_model;
    }

    public void setSleep_model(SleepModelBean sleep_model) {
        this.sleep_model = sleep_model;
    }

    public IndexWidgetBean getIndex_widget() {
        return index_widget;
    }

    public void setIndex_widget(IndexWidgetBean index_widget) {
        this.index_widget = index_widget;
    }

    /**
     * Holds only an unread count, which is 0 when never set.
     */
    public static class MessageBean {

        private int unReadMsgCount;

        public int getUnReadMsgCount() {
            return unReadMsgCount;
        }

        public void setUnReadMsgCount(int unReadMsgCount) {
            this.unReadMsgCount = unReadMsgCount;
        }
    }

    /**
     * Pairs a page URL and an icon with two int show flags, one for the widget and one for the
     * page. Each flag is 0 when unset.
     */
    public static class SleepModelBean {

        private String sleep_page_url;
        private String sleep_page_icon;
        private int sleep_widget_show;
        private int sleep_page_show;

        public String getSleep_page_url() {
            return sleep_page_url;
        }

        public void setSleep_page_url(String sleep_page_url) {
            this.sleep_page_url = sleep_page_url;
        }

        public String getSleep_page_icon() {
            return sleep_page_icon;
        }

        public void setSleep_page_icon(String sleep_page_icon) {
            this.sleep_page_icon = sleep_page_icon;
        }

        public int getSleep_widget_show() {
            return sleep_widget_show;
        }

        public void setSleep_widget_show(int sleep_widget_show) {
            this.sleep_widget_show = sleep_widget_show;
        }

        public int getSleep_page_show() {
            return sleep_page_show;
        }

        public void setSleep_page_show(int sleep_page_show) {
            this.sleep_page_show = sleep_page_show;
        }
    }

    /**
     * type is kept as a String while is_show and is_auto_show are ints. Comparisons on type
     * therefore need equals rather than ==.
     */
    public static class IndexWidgetBean {

        private String type;
        private int is_show;
        private int is_auto_show;
        /**
         * The icon and url are stored as given with no format check, and both are null until set.
         */
        private String icon;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        public int getIs_auto_show() {
            return is_auto_show;
        }

        public void setIs_auto_show(int is_auto_show) {
            this.is_auto_show = is_auto_show;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
