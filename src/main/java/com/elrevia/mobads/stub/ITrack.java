/*
 * One method reports a web page event with its URL and page metadata.
 */
package com.elrevia.mobads.stub;

/**
 * 落地页等网页行为的上报接口。
 */
public interface ITrack {

    void trackWebView(String event, String url, String title, String desc, String keywords);
}
