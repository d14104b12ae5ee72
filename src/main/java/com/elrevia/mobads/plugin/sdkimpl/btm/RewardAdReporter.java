package com.elrevia.mobads.plugin.sdkimpl.btm;

import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;

/**
 * 广告上报
 */
public class RewardAdReporter {
    /**
     * 广告展现上报
     *
     * @param adManager 广告管理器
     * @param adEntity  广告实体
     */
    public static void reportDisplay(AdManager adManager, StyleAdEntity adEntity) {
        // Every method here wraps one AdManager callback and only logs a Throwable. A reporting
        // failure, a null manager or a null entity never reaches the caller.
        try {
            adManager.onAdDisplay(adEntity);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * 广告下载完毕上报
     *
     * @param adManager    广告管理器
     * @param adEntity     广告实体
     * @param downloadPath 下载路径
     */
    public static void reportDownloadSucceed(AdManager adManager, StyleAdEntity adEntity, String downloadPath) {
        // downloadPath is passed on exactly as onDownloadEnd received it.
        try {
            adManager.onAdAppDownloadSucceed(adEntity, downloadPath);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * 广告点击上报
     *
     * @param adManager 广告管理器
     * @param adEntity  广告实体
     */
    public static void reportClick(AdManager adManager, StyleAdEntity adEntity) {
        try {
            adManager.onAdClick(adEntity);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * 广告下载开始上报
     *
     * @param adManager 广告管理器
     * @param adEntity  广告实体
     */
    public static void reportDownloadStart(AdManager adManager, StyleAdEntity adEntity) {
        try {
            // The start, install and active reports fire from the download listener set up in
            // BTMRewardVideoActivity.onAdClick.
            adManager.onAdAppDownloadStart(adEntity);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * 广告安装完成上报
     *
     * @param adManager 广告管理器
     * @param adEntity  广告实体
     */
    public static void reportInstall(AdManager adManager, StyleAdEntity adEntity) {
        try {
            adManager.onAdAppInstall(adEntity);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * 广告激活上报
     *
     * @param adManager 广告管理器
     * @param adEntity  广告实体
     */
    public static void reportActive(AdManager adManager, StyleAdEntity adEntity) {
        try {
            adManager.onAdAppActive(adEntity);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }
}
