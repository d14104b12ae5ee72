/*
 * String constants naming the SDK's stored settings and config keys.
 */
package com.elrevia.mobads.stub.util;

public final class SpConstants {

    public static final String AD_SP ="yna_ad_sdk_sp";

    public static final String TRACK_API_URL ="TRACK_API_URL";

    public static final String FETCH_AD_API_URL ="FETCH_AD_API_URL";
    /**
     * 广告 配置信息 key
     */
    public static final String KEY_AD_CONFIG ="key_ad_config_";
}
