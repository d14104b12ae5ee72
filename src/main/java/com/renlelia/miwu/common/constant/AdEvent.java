/*
 * Constant event names for ad analytics, grouped by splash screen, yinliu download, zhike ads and
 * TT ads. They are only names; the sending happens elsewhere.
 */
package com.renlelia.miwu.common.constant;

/**
 * 描述：广告统计事件名
 */
public class AdEvent {
    /**
     * Splash events share the splash_ prefix, while the other groups start with their ad source.
     */
    public static final String TIME_OVER = "splash_time_over";
    public static final String LOAD_FAILED = "splash_load_failed";
    public static final String ERROR = "splash_error";
    public static final String TIMEOUT = "splash_timeout";
    public static final String CLICK = "splash_click";
    public static final String SHOW = "splash_show";
    public static final String SKIP = "splash_skip";
    public static final String YINLIU_DOWNLOAD = "yinliu_download";
    public static final String ZHIKE_AD_SHOW = "zhike_ad_show";
    public static final String ZHIKE_AD_FAIL = "zhike_ad_fail";
    public static final String ZHIKE_AD_CLICK = "zhike_ad_click";
    public static final String TT_AD_FAIL = "tt_ad_fail";
    public static final String TT_AD_CLICK = "tt_ad_click";
    public static final String TT_AD_SHOW = "tt_ad_show";
}
