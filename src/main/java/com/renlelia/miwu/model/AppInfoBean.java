/*
 * Holds a fixed set of app and device details. The one constructor takes seventeen strings in
 * field order and stores each one. No method reads or changes them after that.
 */
package com.renlelia.miwu.model;

public class AppInfoBean {
    private String appName; // 安装本APP的名称
    private String appIcon; // 安装本APP的图标
    private String appVersion; // 安装本APP的版本号
    private String appVersionName; // 安装本APP的版本名
    private String imei; // 手机唯一标识
    private String osVersion; // 系统版本
    private String longitude; // 经度
    private String latitude; // 纬度
    private String mobileBrand; // 手机品牌
    private String network; // 网络类型
    private String channel; // 安装渠道号
    private String blackBox;
    private String packageName; // 包名
    private String app_sdk;
    private String isRoot; // 手机是否root
    private String platform; // 手机平台
    private String package_type; // 国内外版本
    /**
     * All arguments are positional Strings, so swapping two of them, for example longitude and
     * latitude, still compiles. Coordinates and the root flag are kept as text, and nulls are
     * stored as given.
     */
    public AppInfoBean(String appName, String appIcon, String appVersion, String appVersionName, String imei, String osVersion, String longitude, String latitude, String mobileBrand, String network, String channel, String blackBox, String packageName, String app_sdk, String isRoot, String platform, String package_type) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.appVersion = appVersion;
        this.appVersionName = appVersionName;
        this.imei = imei;
        this.osVersion = osVersion;
        this.longitude = longitude;
        this.latitude = latitude;
        this.mobileBrand = mobileBrand;
        this.network = network;
        this.channel = channel;
        this.blackBox = blackBox;
        this.packageName = packageName;
        this.app_sdk = app_sdk;
        this.isRoot = isRoot;
        this.platform = platform;
        this.platform = platform;
        this.package_type = package_type;
    }

}
