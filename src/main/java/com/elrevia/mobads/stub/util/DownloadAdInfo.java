/*
 * Holds one ad download's URL, package and event listener.
 */
package com.elrevia.mobads.stub.util;

/**
 * 下载广告的信息<br>
 *
 */
public class DownloadAdInfo {

    public String downloadUrl;

    public String pkgname;

    public AppDownloadService.DownloadLsn listener;

}
