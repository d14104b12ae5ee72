package com.elrevia.mobads;

public final class R {

  private R() {
  }

  public static final class id {
    public static final int adClickBt = 2131296294;
    public static final int adClose = 2131296295;
    public static final int adDesc = 2131296296;
    public static final int adIcon = 2131296297;
    public static final int adImage = 2131296298;
    public static final int adImageCover = 2131296299;
    public static final int adLayout = 2131296300;
    public static final int adLayoutNormal = 2131296301;
    public static final int adLayoutWebView = 2131296302;
    public static final int adLogo = 2131296303;
    public static final int adLogoNoText = 2131296304;
    public static final int adTitle = 2131296305;
    public static final int closeView = 2131296374;
    public static final int floatAd = 2131296434;
    public static final int floatAdBt = 2131296435;
    public static final int floatAdDesc = 2131296436;
    public static final int floatAdIcon = 2131296437;
    public static final int floatAdLogo = 2131296438;
    public static final int floatAdTitle = 2131296439;
    public static final int image_close_btn = 2131296461;
    public static final int img = 2131296468;
    public static final int img1 = 2131296469;
    public static final int imgView = 2131296470;
    public static final int jumpView = 2131296511;
    public static final int left_btn = 2131296525;
    public static final int loadingLayout = 2131296551;
    public static final int native_adlogo = 2131296567;
    public static final int native_baidulogo = 2131296568;
    public static final int native_brand_name = 2131296569;
    public static final int native_icon_image = 2131296570;
    public static final int native_imgs = 2131296571;
    public static final int native_main_image = 2131296572;
    public static final int native_outer_view = 2131296573;
    public static final int native_text = 2131296574;
    public static final int native_title = 2131296575;
    public static final int srsc_ad_sdk_flow_info_item_view_tag_key = 2131296763;
    public static final int text = 2131296786;
    public static final int text1 = 2131296787;
    public static final int text2 = 2131296788;
    public static final int textLayout = 2131296789;
    public static final int titleView = 2131296802;
    public static final int title_tv = 2131296804;
    public static final int top_bar = 2131296809;
    public static final int videoClose = 2131297024;
    public static final int videoControllerLayout = 2131297025;
    public static final int videoLayout = 2131297026;
    public static final int videoProgress = 2131297027;
    public static final int videoView = 2131297028;
    public static final int videoVoice = 2131297029;
    public static final int webview = 2131297058;

    private id() {
    }
  }

  public static final class drawable {
    public static final int srsc_ad_sdk_adlogo_close = 2131231117;
    public static final int srsc_ad_sdk_close = 2131231118;
    public static final int srsc_ad_sdk_close_ad_bg = 2131231119;
    public static final int srsc_ad_sdk_close_bg = 2131231120;
    public static final int srsc_ad_sdk_icon_close = 2131231121;
    public static final int srsc_ad_sdk_icon_window_close = 2131231122;
    public static final int srsc_ad_sdk_inter_ad_close = 2131231123;
    public static final int srsc_ad_sdk_j_video_ad_bg = 2131231124;
    public static final int srsc_ad_sdk_j_video_ad_bt_bg = 2131231125;
    public static final int srsc_ad_sdk_left_arrow = 2131231126;
    public static final int srsc_ad_sdk_mute = 2131231127;
    public static final int srsc_ad_sdk_reward_ad_close = 2131231128;
    public static final int srsc_ad_sdk_rewardad_tail_down_bt = 2131231129;
    public static final int srsc_ad_sdk_sound = 2131231130;
    public static final int srsc_ad_sdk_splash_jump_bg = 2131231131;
    public static final int srsc_ad_sdk_video_countdown_bg = 2131231132;
    public static final int srsc_ad_sdk_video_progress = 2131231133;

    private drawable() {
    }
  }

  public static final class layout {
    public static final int srsc_ad_sdk_activity_ad_webview = 2131427504;
    public static final int srsc_ad_sdk_activity_btm_reward_video = 2131427505;
    public static final int srsc_ad_sdk_activity_reward_video = 2131427506;
    public static final int srsc_ad_sdk_ad_logo = 2131427507;
    public static final int srsc_ad_sdk_baidu_feedlist_item = 2131427508;
    public static final int srsc_ad_sdk_feed_native_listview_ad_row = 2131427509;
    public static final int srsc_ad_sdk_feeds_temp_1pic = 2131427510;
    public static final int srsc_ad_sdk_feeds_temp_3pic = 2131427511;
    public static final int srsc_ad_sdk_feeds_temp_banner = 2131427512;
    public static final int srsc_ad_sdk_feeds_temp_bt = 2131427513;
    public static final int srsc_ad_sdk_feeds_temp_lr = 2131427514;
    public static final int srsc_ad_sdk_feeds_temp_rl = 2131427515;
    public static final int srsc_ad_sdk_feeds_temp_tb = 2131427516;
    public static final int srsc_ad_sdk_interstitial_ad_ui = 2131427517;
    public static final int srsc_ad_sdk_mh_feeds_temp = 2131427518;
    public static final int srsc_ad_sdk_splash_jump_view = 2131427519;
    public static final int srsc_ad_sdk_splash_ui = 2131427520;

    private layout() {
    }
  }

  public static final class raw {
    public static final int keep = 2131623937;

    private raw() {
    }
  }

  public static final class xml {
    public static final int srsc_ad_sdk_bd_file_paths = 2131886083;
    public static final int srsc_ad_sdk_network_security_config = 2131886084;
    public static final int srsc_ad_sdk_provider_paths = 2131886085;

    private xml() {
    }
  }
}
