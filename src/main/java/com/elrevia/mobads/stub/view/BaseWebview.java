/*
 * A WebView for landing pages whose behaviour is all set up by initView, which must be called
 * before loading. It enables JavaScript, registers the track interface, and installs clients that
 * forward page start and finish, titles, window close and download starts to the listener. The
 * track script is also evaluated on each finished page.
 */
package com.elrevia.mobads.stub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrevia.mobads.stub.jsinterface.TrackJsInterface;

/**
 * 落地页 WebView：开启 JS，注册 srsc_track，每页加载完注入上报脚本，把加载、标题、下载事件交给 listener。
 */
public class BaseWebview extends WebView {

    public interface BaseWebViewListener {
        void onDestroy();

        void onLoadStart();

        void onLoadFinished();

        void onReceivedTitle(String title);

        void onDownloadStart();
    }

    /**
     * May be null, and may be set before or after initView; every callback reads it at event time
     * and skips a null one.
     */
    private BaseWebViewListener listener;

    public BaseWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        getSettings().setJavaScriptEnabled(true);
        TrackJsInterface.registerTrackJsObject(this);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onLoadStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The track script is evaluated before the listener is told the page finished, and
                // again for every later page.
                TrackJsInterface.evalTrackJs(view);
                if (listener != null) {
                    listener.onLoadFinished();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onReceivedTitle(title);
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                if (listener != null) {
                    listener.onDestroy();
                }
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (listener != null) {
                    listener.onDownloadStart();
                }
            }
        });
    }

    public void setListener(BaseWebViewListener listener) {
        this.listener = listener;
    }
}
