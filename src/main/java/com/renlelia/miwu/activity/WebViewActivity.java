/*
 * Shows a web page in a DWebView and links the page's JavaScript with native code in both
 * directions. The launching Intent supplies the URL, the title and the behaviour flags. A
 * JsApiBridge object is exposed to the page, and native events (RxBus WECHAT_BIND posts, the
 * other-login callback, onResume) are pushed into the page through callHandler. configureWebView
 * must run before loadUrl, because it picks one of two settings profiles depending on whether the
 * URL contains "tuia" and installs the clients that steer navigation. Page downloads go through
 * downloadApk, which names the file, and then downloadFile, which streams it on a worker thread
 * and reports back through the handler.
 */
package com.renlelia.miwu.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.demo.hjj.library.base.BasePresenter;
import com.demo.hjj.library.base.InitBase;
import com.demo.hjj.library.http.RxBus;
import com.demo.hjj.library.utils.ToastUtils;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.core.JsApiBridge;
import com.renlelia.miwu.common.base.BaseActivity;
import com.renlelia.miwu.common.utils.LoginUtils;
import com.renlelia.miwu.dialog.UpdateDialog;
import com.renlelia.miwu.model.RxBusBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

@InitBase(true)
public class WebViewActivity extends BaseActivity {
    @BindView(R.id.web)
    DWebView wv_web;
    @BindView(R.id.tv_center)
    TextView mTvCenter;
    @BindView(R.id.tv_refresh)
    TextView tv_refresh;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    /**
     * Reset to false before each download and set to true by the worker thread once the stream
     * ends.
     */
    private boolean downloadFinished;
    /**
     * True when the URL contains "tuia". It selects the settings profile and makes
     * shouldOverrideUrlLoading leave every navigation to the WebView.
     */
    private boolean isTuiaPage;
    /**
     * Set by downloadApk before the worker thread starts. downloadFile writes to apkPath and
     * message 0 installs apkFile, so both name the same file.
     */
    private File apkFile;
    private String apkPath;
    /**
     * Defaults to true when the Intent lacks the extra. When false, links ending in .apk are
     * swallowed with a toast.
     */
    private boolean openApkDownload;
    private static String TAG = WebViewActivity.class.getSimpleName();
    /**
     * The value newHandRedPacket makes back navigation jump to MainActivity instead of walking the
     * page history.
     */
    private String status;
    /**
     * Built with the no-argument constructor while the activity is constructed, so messages from
     * the download thread run on the main thread. Code 0 installs apkFile, code 3 shows the
     * upgrade-failure toast, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    UpdateDialog.installApk(apkFile.getPath(), WebViewActivity.this);
                    break;
                case 3:
                    ToastUtils.show(getResources().getString(R.string.upgrade_faield));
                    break;
            }
        }
    };

    @Override
    protected int getContentViewID() {
        return R.layout.ac_webview;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        status = getIntent().getStringExtra("status");
        // Only beans whose key equals WECHAT_BIND are forwarded, with the bean's value as the
        // single argument to the page's wx_bind handler. Other keys are dropped, and the handler's
        // return value is only logged.
        Subscription subscription = RxBus.getDefault().toObserverable(RxBusBean.class)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleBusEvent((RxBusBean) o);

                    }

                    public void handleBusEvent(RxBusBean event) {
                        if (TextUtils.equals(AppConstants.WECHAT_BIND, event.getKey())) {
                            wv_web.callHandler("wx_bind", new String[]{event.getValue()},
                                    new OnReturnValue<Integer>() {
                                        @Override
                                        public void onValue(Integer value) {
                                            Log.d("jsbridge", "wx_bind");
                                        }
                                    });
                        }
                    }
                });
        // Kept in mRxManager's subscription list rather than in a field of this class.
        mRxManager.getSubscriptions().add(subscription);
        setStatusBarColor(R.color.color_ededed, true);
        // The url extra is required, because the contains call below throws if it is absent.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // An empty or missing title keeps the layout's text until onReceivedTitle replaces it with
        // the page title.
        if (!TextUtils.isEmpty(title)) {
            mTvCenter.setText(title);
        }
        if (getIntent().getBooleanExtra("can_change_orientation", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // The default true applies when the caller passes no extra.
        openApkDownload = getIntent().getBooleanExtra("is_open_apk_download", true);
        Log.e("webview", url + "");
        isTuiaPage = url.contains("tuia");
        // Settings and clients must be in place before loadUrl so the first load already uses
        // them.
        configureWebView();
        wv_web.loadUrl(url);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed here so it follows the same rules as onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void configureWebView() {
        // The tuia profile enables JavaScript pop-ups, zoom, app cache, database and DOM storage,
        // geolocation and autoplay.
        if (isTuiaPage) {
            WebSettings settings = wv_web.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setAllowFileAccess(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setAppCacheEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setGeolocationEnabled(true);
            // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
            // Removes the size cap on the app cache enabled above.
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // setMixedContentMode exists only from API 21. ALWAYS_ALLOW lets HTTPS pages load HTTP
            // subresources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        } else {
            // The default profile fixes UTF-8, lays out in a single column and bypasses caching
            // entirely. Zoom support is off even though built-in controls are set.
            WebSettings settings = wv_web.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(false);
            settings.setUseWideViewPort(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setAppCacheEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        //小坑：这个必须写不然无法使用js调用这个方法。
        wv_web.addJavascriptObject(new JsApiBridge(this, wv_web, mRxManager, null), null);
        wv_web.setVerticalScrollBarEnabled(false);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mTvCenter != null) {
                    mTvCenter.setText(title);
                }
                if (wv_web != null && iv_close != null) {
                    if (wv_web.canGoBack()) {
                        iv_close.setVisibility(View.VISIBLE);
                    } else {
                        iv_close.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        };
        wv_web.setWebChromeClient(webChromeClient);
        wv_web.setWebViewClient(new CustomWebViewClient());
        wv_web.setJavascriptCloseWindowListener(new DWebView.JavascriptCloseWindowListener() {
            @Override
            public boolean onClose() {
                Log.d("jsbridge", "window.close is called in Javascript");
                return false;
            }
        });
        // Every download the page starts is handed to downloadApk, whatever its MIME type.
        wv_web.setDownloadListener(new ApkDownloadListener());
        // Remote debugging of page contents is turned on only when the app is built debuggable.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        LoginUtils.setLoginCallback(new LoginUtils.LoginCallback() {
            @Override
            public void onOtherLogin() {
                // The page's otherLogin handler receives a single empty-string argument.
                wv_web.callHandler("otherLogin", new String[]{""}, new OnReturnValue<Integer>() {
                    @Override
                    public void onValue(Integer value) {
                        Log.d("jsbridge", "otherLogin");
                    }
                });
            }
        });
    }

    // 创建WebViewClient对象
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * For tuia pages this returns false, so the WebView loads every URL itself. Otherwise it
         * returns true and handles the URL here: .apk links go to another app, http links are
         * reloaded with loadUrl, and other schemes are dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!isTuiaPage) {
                // 处理apk进行下载
                if (url.endsWith(".apk")) {
                    if (!openApkDownload) {
                        ToastUtils.show("暂不支持下载");
                        return true;
                    }
                    // A plain VIEW intent is tried first. startActivity throws when no app accepts
                    // it, which triggers the fallback.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url.trim());
                    try {
                        intent.setData(uri);
                        WebViewActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        // The fallback queries text/html handlers and rebuilds the intent to
                        // target one whose activity name contains BrowserActivity. The loop has no
                        // break, so the last match wins.
                        PackageManager packageManager = WebViewActivity.this.getPackageManager();
                        intent.setDataAndType(uri, "text/html");
                        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                        for (ResolveInfo info : activities) {
                            String name = info.activityInfo.name;
                            if (name.contains("BrowserActivity") && packageManager.getLaunchIntentForPackage(info.activityInfo.packageName) != null) {
                                intent = packageManager.getLaunchIntentForPackage(info.activityInfo.packageName);
                                ComponentName comp = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(comp);
                                intent.setData(uri);
                            }
                        }
                        // If no browser matched, the intent is still the text/html one and is
                        // started only if something resolves it.
                        if (intent.resolveActivity(packageManager) != null) {
                            WebViewActivity.this.startActivity(intent);
                        }
                    }
                } else {
                    // 加载正常的链接
                    if (url.startsWith("http") || url.startsWith("https")) {
                        view.loadUrl(url);
                    } else {
                        return true;
                    }
                }
            }
            //控制关闭按钮的显示隐藏
            if (wv_web != null && iv_close != null) {
                if (wv_web.canGoBack()) {
                    iv_close.setVisibility(View.VISIBLE);
                } else {
                    iv_close.setVisibility(View.GONE);
                }
            }

            return !isTuiaPage;
        }
    }

    class ApkDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // contentLength, mimetype and the other header values are ignored, and the URL's last
            // path segment alone names the saved file.
            downloadApk(url);
        }

    }

    private void downloadApk(final String url) {
        // APK_DIR is concatenated with no separator added below, so it must end with one.
        createDirectory(AppConstants.APK_DIR);
        downloadFinished = false;
        String[] split = Uri.parse(url).getPath().replaceAll("\\.apk$", "").split("/");
        String fileName = "adApk";
        if (split.length > 0) {
            fileName = split[split.length - 1];
        }
        apkPath = AppConstants.APK_DIR + fileName + ".apk";
        apkFile = new File(apkPath);
        // The network copy runs off the main thread. Results return only through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(url);
            }
        }).start();
    }

    //判断文件路径是否存在，不存在创建
    public boolean createDirectory(String directoryName) {
        // Returns true if the directory exists or mkdirs created it. downloadApk ignores the
        // result, so a failure shows up only when FileOutputStream opens apkPath.
        File directory = new File(directoryName);
        return directory.exists() || directory.mkdirs();
    }

    private void downloadFile(String url) {
        try {
            URL Url = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) Url.openConnection();
            // Asking for the identity encoding keeps the server from compressing the body, so the
            // bytes written are the file itself.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            conn.getContentLength();
            try (InputStream is = conn.getInputStream();
                 FileOutputStream fos = new FileOutputStream(apkPath)) {
                byte buf[] = new byte[1024];

                while (true) {
                    // With a 1024-byte buffer, read returns 0 or less only at end of stream, so
                    // the else branch means the download is complete.
                    int numRead = is.read(buf);
                    if (numRead > 0) {
                        fos.write(buf, 0, numRead);
                    } else {
                        //下载完成通知安装
                        handler.sendEmptyMessage(0);
                        downloadFinished = true;
                        break;
                    }
                    if (downloadFinished) {
                        break;
                    }
                }
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from connect to write, ends here and produces the upgrade-failure
            // toast. The partly written file is not removed.
            handler.sendEmptyMessage(3);
        }
    }

    @OnClick({R.id.iv_left, R.id.iv_close, R.id.tv_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Mirrors onBackPressed, except that the last fallback is clickLeft.
            case R.id.iv_left:
                if (!TextUtils.isEmpty(status) && status.equals("newHandRedPacket")) {
                    startActivity(MainActivity.class);
                    finish();
                } else if (wv_web.canGoBack()) {
                    wv_web.goBack();
                } else {
                    super.clickLeft();
                }
                break;
            case R.id.iv_close:
                // Closes the page no matter how much history is left.
                finish();
                break;
            case R.id.tv_refresh:
                wv_web.reload();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, including the first. The page's return value is only logged.
        wv_web.callHandler("onResume", new Object[]{}, new OnReturnValue<Integer>() {
            @Override
            public void onValue(Integer value) {
                Log.d("jsbridge", "call succeed,return value is " + value);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The newHandRedPacket status skips history and leaves for MainActivity. Otherwise history
        // is walked back before the activity is left.
        if (!TextUtils.isEmpty(status) && status.equals("newHandRedPacket")) {
            startActivity(MainActivity.class);
            finish();
        } else if (wv_web.canGoBack()) {
            wv_web.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
