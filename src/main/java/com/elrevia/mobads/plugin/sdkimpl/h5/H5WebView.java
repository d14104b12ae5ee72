/*
 * A WebView set up for ad pages: JavaScript, DOM storage and caching are on, scrollbars and zoom
 * are off, and a tracking object is registered and its script run after each page finishes. Links
 * the page follows are reported to the optional NavigationListener and opened in ADViewActivity
 * rather than inside this view. Location requests prompt the user only when the view's context is
 * an Activity that is not finishing, and are denied otherwise. SSL errors cancel the load.
 */
package com.elrevia.mobads.plugin.sdkimpl.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrevia.mobads.stub.activity.ADViewActivity;
import com.elrevia.mobads.stub.jsinterface.TrackJsInterface;

public class H5WebView extends WebView {

  /**
   * Set through setListener; while null, navigation is still redirected but nobody is told.
   */
  private NavigationListener listener;

  public H5WebView(Context context) {
    super(context);
    // Both constructors run the same setup.
    initSettings(context);
  }

  public H5WebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initSettings(context);
  }

  private void initSettings(Context context) {
    this.setHorizontalFadingEdgeEnabled(false);
    this.setVerticalFadingEdgeEnabled(false);
    this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    this.setVerticalScrollBarEnabled(false);
    this.setHorizontalScrollBarEnabled(false);

    this.getSettings().setLoadsImagesAutomatically(true);
    this.getSettings().setBlockNetworkImage(false);
    this.getSettings().setDomStorageEnabled(true);
    this.getSettings().setDatabaseEnabled(true);
    this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    this.getSettings().setAppCacheEnabled(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
    }

    this.getSettings().setUseWideViewPort(true);

    // 下面两个方法，可以设置在加载页面的时候自适应手机屏幕，让图片等自动缩放
    this.getSettings().setLoadWithOverviewMode(true);
    this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适配
    this.getSettings().setJavaScriptEnabled(true);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    this.getSettings().setSupportZoom(false);
    // Geolocation data goes in the app-private "database" directory returned by getDir.
    String dir = this.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
    this.getSettings().setGeolocationDatabasePath(dir);
    this.getSettings().setGeolocationEnabled(true);
    this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    this.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The tracking script is evaluated on every finished page, so each new load gets it again.
        TrackJsInterface.evalTrackJs(view);
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling the handler stops the load on any certificate error, with no prompt or retry.
        handler.cancel();
      }

      // Returning true keeps the target from loading in this view; it opens in ADViewActivity
      // instead, and a null request URL becomes an empty string.
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (listener != null) {
          listener.onNavigate();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          String targetUrl = request.getUrl() != null ? request.getUrl().toString() : "";
          ADViewActivity.open(context, targetUrl);
          return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null) {
          listener.onNavigate();
        }

        // This String overload redirects without any API level check.
        ADViewActivity.open(context, url);
        return true;
      }
    });

    this.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onGeolocationPermissionsShowPrompt(final String origin,
                                                     final GeolocationPermissions.Callback callback) {
        // A non-Activity context, such as the application context used by the banner and splash,
        // or a finishing Activity gets an immediate denial and no dialog.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
          // The third argument false means the answer is not kept, so the page is asked about
          // again next time; the same holds for each invoke below.
          callback.invoke(origin, false, false);
          return;
        }
        new AlertDialog.Builder(context)
            .setMessage(origin + " 请求获取您的位置信息")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, true, false);
              }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, false, false);
              }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                // Dismissing the dialog without a button also counts as a denial, so the callback
                // is answered on every path.
                callback.invoke(origin, false, false);
              }
            })
            .show();
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
      }
    });

    // The tracking object is added once per view, at construction.
    TrackJsInterface.registerTrackJsObject(this);
  }

  public void setListener(NavigationListener listener) {
    this.listener = listener;
  }

  public interface NavigationListener {
    void onNavigate();
  }
}
