/*
 * App-wide constants: page URLs built on the server address, ad report tags, slot ids for several
 * ad sources, RxBus keys and an APK folder. Only serverUrl is computed on each call. The static
 * fields built from it are fixed when the class first loads.
 */
package com.renlelia.miwu.common.constant;

import android.os.Environment;

/**
 * 描述：常量
 */
public class AppConstants {

    /**
     * 卓客广告投放地址（请求改发到 serverUrl()）
     */
    public static final String ZHIKE_URL = "http://a.tinkad.net/";

    public static final String USER_AGREEMENT_URL = serverUrl() + "pages/agreement";
    public static final String PRIVACY_POLICY_URL = serverUrl() + "pages/privacy";

    /**
     * 广告上报：来源、事件、位置
     */
    public static final String CSJ_AD = "csj";
    public static final String GDT_AD = "gdt";
    public static final String EVENT_REQUEST = "request";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_SHOW = "show";
    public static final String SPLASH_PAGE = "splash";
    public static final String AD_POSITION_MAIN = "main";
    public static final String AD_POSITION_USER_CENTER = "user_center";
    public static final String AD_REPORT_COIN_DIALOG = "coin_dialog";

    /**
     * 广点通
     */
    public static final String GDT_APP_ID = "1110000000";
    public static final String GDT_POS_ID = "9000000000000001";
    /**
     * 穿山甲
     */
    public static final String CSJ_CODE_ID = "887000001";
    public static final String TT_MAIN_BANNER_CODE_ID = "945000001";
    public static final String TT_USER_CENTER_CODE_ID = "945000002";
    public static final String TT_COIN_DIALOG_EXPRESS_ID = "945000003";
    /**
     * 激励视频（广告插件的广告位）
     */
    public static final String TT_REWARD_VIDEO_ID = "yna_video";
    /**
     * These three hold the same slot value as TT_REWARD_VIDEO_ID, so they all load the same reward
     * slot.
     */
    public static final String REWARD_AD_ID = "yna_video";
    public static final String ACHIEVEMENT_AD_ID = "yna_video";
    public static final String EXCHANGE_STIMULATE = "yna_video";
    /**
     * 卓客广告位
     */
    public static final String ZHIKE_CODE_ID = "zk_splash";
    public static final String ZHIKE_MAIN_BANNER_ID = "zk_main_banner";
    public static final String ZHIKE_USER_CENTER_ID = "zk_user_center";
    public static final String ZHIKE_COIN_DIALOG_SLOT = "zk_coin_dialog";

    /**
     * 微信开放平台 appid（与 WXEntryActivity 一致）
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * RxBus 事件
     */
    public static final String WECHAT_LOGIN = "wechat_login";
    public static final String WECHAT_BIND = "wechat_bind";
    public static final String CLOSE_LOGIN_KEY = "close_login";
    /**
     * Intent 参数：退出登录后显示登录弹窗
     */
    public static final String KEY_SHOW_LOGIN = "show_login";

    /**
     * apk 下载目录
     */
    public static final String APK_DIR = Environment.getExternalStorageDirectory().getPath() + "/miwu/apk/";

    /**
     * 服务器地址（接口、卓客广告、广告插件）：系统属性 miwu.server（如 http://127.0.0.1:8080），每次调用时读取
     */
    public static String serverUrl() {
        // Falls back to the local default when the property is unset.
        String url = System.getProperty("miwu.server", "http://127.0.0.1:8080/");
        return url.endsWith("/") ? url : url + "/";
    }
}
