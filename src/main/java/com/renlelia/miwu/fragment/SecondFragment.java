/*
 * Hosts a web page in a bridge-enabled WebView with pull-to-refresh and a status-bar spacer.
 * initViews configures the WebView, registers a JsApiBridge that receives the ad container, and
 * sets handlers for links, downloads and window.close. It loads the second menu entry's url when
 * the app config is already present; onConfigReady loads it again when config becomes ready, which
 * a swipe-refresh requests through SplashPresenter.loadConfig. Native code calls into the page by
 * handler name: otherLogin when LoginUtils reports a login elsewhere, and refreshSnatchData
 * whenever the fragment is shown again.
 */
package com.renlelia.miwu.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.demo.hjj.library.utils.LogUtils;
import com.demo.hjj.library.utils.ScreenUtils;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.presenter.AdContract;
import com.renlelia.miwu.presenter.SplashPresenter;
import com.renlelia.miwu.common.core.JsApiBridge;
import com.renlelia.miwu.common.base.BaseActivity;
import com.renlelia.miwu.common.base.BaseFragment;
import com.renlelia.miwu.common.utils.LoginUtils;
import com.renlelia.miwu.view.MyWebView;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public class SecondFragment
  extends BaseFragment
  implements AdContract.AdView
{
  @BindView(R.id.web)
  MyWebView wv_web;
  @BindView(R.id.rl_ad)
  RelativeLayout rl_ad;
  @BindView(R.id.refresh)
  SwipeRefreshLayout mRefreshLayout;
  @BindView(R.id.statusbar)
  View statusbar;
  
  @Override
  protected void initViews(View view, Bundle savedInstanceState)
  {
    // The spacer is given the status bar's height so that page content starts below it.
    ViewGroup.LayoutParams layoutParams=statusbar.getLayoutParams();
    layoutParams.height= ScreenUtils.getStatusBarHeight(getContext());
    statusbar.setLayoutParams(layoutParams);
    // JavaScript and DOM storage are enabled for the bridge page; the app cache is off and the
    // cache mode is LOAD_NO_CACHE, so every load fetches from the network.
    WebSettings settings = this.wv_web.getSettings();
    settings.setDefaultTextEncodingName("utf-8");
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setBuiltInZoomControls(true);
    settings.setSupportZoom(false);
    settings.setUseWideViewPort(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    settings.setAppCacheEnabled(false);
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    // getActivity() is cast to BaseActivity, so hosting this fragment in any other activity throws
    // ClassCastException here.
    this.wv_web.addJavascriptObject(new JsApiBridge((BaseActivity) getActivity(), this.wv_web, this.mRxManager, this.rl_ad), null);
    this.wv_web.setVerticalScrollBarEnabled(false);
    this.wv_web.setWebViewClient(new BrowserViewClient());
    this.wv_web.setJavascriptCloseWindowListener(new DWebView.JavascriptCloseWindowListener()
    {
      @Override
      public boolean onClose()
      {
        Log.d("jsbridge", "window.close is called in Javascript");
        // Returning false declines the page's window.close request, which is only logged.
        return false;
      }
    });
    this.wv_web.setDownloadListener(new DownloadHandler());
    // Remote WebView debugging follows the app's debuggable flag, so it is on only for debuggable
    // builds.
    MyWebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    LoginUtils.setLoginCallback(new LoginUtils.LoginCallback()
    {
      @Override
      public void onOtherLogin()
      {
        // Calls the page's otherLogin handler with a single empty-string argument; the returned
        // value is only logged.
        SecondFragment.this.wv_web.callHandler("otherLogin", new String[] { "" }, new OnReturnValue<Integer>()
        {
          @Override
          public void onValue(Integer value)
          {
            Log.d("jsbridge", "otherLogin");
          }
        });
      }
    });
    // get(1) takes the second menu entry, so the menu needs at least two entries; when config is
    // still null here, the load is left to onConfigReady.
    if ((MyApplication.getConfig() != null) && (MyApplication.getConfig().getMenu() != null)) {
      this.wv_web.loadUrl(MyApplication.getConfig().getMenu().get(1).getUrl());
    }
    this.mRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
    this.mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      @Override
      public void onRefresh()
      {
        // The spinner stops at once. The page is not reloaded here; the reload comes from
        // onConfigReady after loadConfig answers.
        SecondFragment.this.mRefreshLayout.setRefreshing(false);
        ((SplashPresenter)SecondFragment.this.mPresenter).loadConfig();
      }
    });
    // Refresh is switched off as soon as the page scrolls away from the top (t != 0) and back on
    // only in onReachTop, so a downward swipe inside the page scrolls it instead of refreshing.
    // For example, t = 120 disables refresh, and scrolling back to the top re-enables it.
    this.wv_web.setOnScrollChangeListener(new MyWebView.ScrollListener()
    {
      @Override
      public void onReachTop(int l, int t, int oldl, int oldt)
      {
        SecondFragment.this.mRefreshLayout.setEnabled(true);
      }
      
      @Override
      public void onReachBottom(int l, int t, int oldl, int oldt) {}
      
      @Override
      public void onScrolling(int l, int t, int oldl, int oldt)
      {
        LogUtils.log("l:" + l + "t:" + t);
        if (t != 0) {
          SecondFragment.this.mRefreshLayout.setEnabled(false);
        }
      }
    });
  }
  
  protected SplashPresenter createPresenter()
  {
    return new SplashPresenter(getContext(),this.mRxManager);
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.fg_second;
  }
  
  @Override
  protected void loadData()
  {
    
  }
  
  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // Each re-show asks the page's refreshSnatchData handler to reload its data; the page itself
      // is not reloaded.
      this.wv_web.callHandler("refreshSnatchData", new String[] { "" }, new OnReturnValue<Integer>()
      {
        @Override
        public void onValue(Integer value)
        {
          Log.d("jsbridge", "otherLogin");
        }
      });
    }
  }
  
  @Override
  public void onConfigReady()
  {
    if ((MyApplication.getConfig() != null) && (MyApplication.getConfig().getMenu() != null)) {
      this.wv_web.loadUrl(MyApplication.getConfig().getMenu().get(1).getUrl());
    }
  }
  
  @Override
  public void onAdsShowResult(boolean shown) {}
  
  /**
   * Keeps http(s) navigation inside this WebView, hands urls ending in .apk to another app, and
   * swallows every other scheme by returning true without loading it.
   */
  private class BrowserViewClient
    extends WebViewClient
  {
    private BrowserViewClient() {}
    
    @Override
    public void onPageFinished(WebView view, String url)
    {
      super.onPageFinished(view, url);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // A plain VIEW intent is tried first. If starting it throws, the activities that handle the
      // url as text/html are searched, and the last one whose class name contains BrowserActivity
      // and whose package has a launch intent is targeted explicitly; that intent is started only
      // if it resolves.
      if (url.endsWith(".apk"))
      {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse(url.trim());
        try
        {
          intent.setData(uri);
          SecondFragment.this.startActivity(intent);
        }
        catch (Exception e)
        {
          PackageManager packageManager = SecondFragment.this.getActivity().getPackageManager();
          intent.setDataAndType(uri, "text/html");
          for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0))
          {
            if (info.activityInfo.name.contains("BrowserActivity") && packageManager.getLaunchIntentForPackage(info.activityInfo.packageName) != null)
            {
              intent = packageManager.getLaunchIntentForPackage(info.activityInfo.packageName);
              ComponentName componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
              intent.setAction("android.intent.action.VIEW");
              intent.addCategory("android.intent.category.BROWSABLE");
              intent.setComponent(componentName);
              intent.setData(uri);
            }
          }
          if (intent.resolveActivity(packageManager) != null) {
            SecondFragment.this.startActivity(intent);
          }
        }
      }
      else
      {
        // Other schemes are consumed without loading. Because "https" also starts with "http", the
        // first test alone decides.
        if ((!url.startsWith("http")) && (!url.startsWith("https"))) {
          return true;
        }
        // Loading here and returning true keeps the navigation in this WebView instead of an
        // outside browser.
        view.loadUrl(url);
      }
      return true;
    }
  }
  
  /**
   * Every download the page starts is passed to the system as a VIEW intent for its url, ignoring
   * user agent, mime type and size. If no activity handles it, startActivity throws
   * ActivityNotFoundException.
   */
  class DownloadHandler
    implements DownloadListener
  {
    DownloadHandler() {}
    
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      SecondFragment.this.startActivity(intent);
    }
  }
}
