/*
 * Bridges page metadata from a WebView into the SDK tracker. registerTrackJsObject exposes an
 * instance under the JavaScript name srsc_track. evalTrackJs then runs a script in the page that
 * reads the description and keywords meta tags and calls srsc_track.track with [description,
 * keywords, title, url]. track forwards these to the ITrack from SCAdSDK as a "landingpage" event,
 * so registration must come before the script and init before tracking. Failures go to
 * ErrorReporter instead of being thrown.
 */
package com.elrevia.mobads.stub.jsinterface;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.stub.ITrack;
import com.elrevia.mobads.stub.SCAdSDK;
import com.elrevia.mobads.stub.util.YNLog;

public class TrackJsInterface {

    /**
     * app 端 js 注入
     */
    public static void evalTrackJs(WebView webView) {
        if (null == webView) {
            return;
        }
        try {
            // Title and URL are embedded as double-quoted JS literals, so they go through
            // escapeJs. A page without a description or keywords meta tag sends an empty string in
            // that slot.
            webView.loadUrl("javascript:"
                    + "window."
                    + "srsc_track.track( (function (){"
                    + "var metas = document.getElementsByTagName('meta'); \n\n"
                    + "  var desc=\"\";"
                    + "var keywords=\"\";"
                    + "for (var i=0; i<metas.length; i++) { \n"
                    + "      if (metas[i].getAttribute(\"name\") == \"description\") { \n"
                    + "         desc=metas[i].getAttribute(\"content\"); "
                    + "      }else if(metas[i].getAttribute(\"name\") == \"keywords\"){ keywords=metas[i].getAttribute(\"content\");"
                    + "} \n   } \n\n"
                    +"    return [desc,keywords,\""+escapeJs(webView.getTitle())+"\",\""+escapeJs(webView.getUrl())+"\"];})() );");
        }
        catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 转义后放入 js 双引号字符串中
     */
    private static String escapeJs(String value) {
        // String.valueOf turns null into the text "null", so a page without a title sends that
        // word. Backslashes are doubled first so the escapes added afterwards are not doubled
        // again; for example a"b becomes a\"b.
        String text = String.valueOf(value);
        return text.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * 注册 js 回调对象
     */
    public static void registerTrackJsObject(WebView webView) {
        if (null == webView) {
            return;
        }
        try {
            webView.addJavascriptInterface(new TrackJsInterface(),"srsc_track");
        }
        catch (Throwable e) {
            ErrorReporter.report(e);

        }
    }

    @JavascriptInterface
    public void track(String[] jsContents) {
        try {
            // An array shorter than four throws here; the error is only reported and no tracking
            // call is made.
            YNLog.debug("desc:"+jsContents[0]);
            YNLog.debug("keywords:"+jsContents[1]);
            YNLog.debug("title:"+jsContents[2]);
            YNLog.debug("url:"+jsContents[3]);
            ITrack track = SCAdSDK.Internal.getTrackApi();
            if(null != track){
                track.trackWebView("landingpage",jsContents[3],jsContents[2],jsContents[0],jsContents[1]);
            }
        }
        catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
