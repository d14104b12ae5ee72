/*
 * In-app browser for ad links. open and openNewTask start it in a new task with the link in the
 * "url" extra. onCreate wires a BaseWebview that loads that link, shows the page title in the
 * title bar and finishes the activity when the webview reports onDestroy. Back steps through the
 * webview history before closing, while the left button and the close icon both finish at once.
 * The webview is paused and resumed together with the activity.
 */
package com.elrevia.mobads.stub.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elrevia.mobads.R;
import com.elrevia.mobads.stub.view.BaseWebview;

/**
 * 广告内嵌 Webview 处理<br>
 *
 */
public class ADViewActivity extends BaseMobADActivity {

    private String mUrl;
    private BaseWebview mWebview;
    private TextView mTitleView;

    /**
     * 打开新 Activity 页面 webview 展示
     *
     * @param activity Activity
     * @param url 链接
     */
    public static void open(final Context activity, final String url) {
        // Identical to openNewTask; the new-task flag lets a plain Context such as the Application
        // start it.
        openNewTask(activity, url);
    }

    /**
     * 打开新任务 Activity 页面 webview 展示
     *
     * @param activity Activity
     * @param url 链接
     */
    public static void openNewTask(Context activity, String url) {
        Intent intent = new Intent(activity, ADViewActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity Context fails without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back only closes the page once the webview has no history left to go back through.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or empty extra leaves mUrl empty, and the check further down then skips
        // loading.
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra("url");
        }
        setContentView(R.layout.srsc_ad_sdk_activity_ad_webview);
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebview = (BaseWebview) findViewById(R.id.webview);
        mTitleView = (TextView) findViewById(R.id.title_tv);
        mWebview.initView();
        mWebview.getSettings().setDomStorageEnabled(true);

        // The listener ties the webview's events to this screen: a received title goes to the
        // title bar, and onDestroy closes the activity.
        mWebview.setListener(new BaseWebview.BaseWebViewListener() {
            @Override
            public void onDestroy() {
                ADViewActivity.this.finish();
            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinished() {
            }

            @Override
            public void onReceivedTitle(String title) {
                mTitleView.setText(title);
            }

            @Override
            public void onDownloadStart() {
            }
        });
        if (!TextUtils.isEmpty(mUrl)) {
            mWebview.loadUrl(mUrl);
        }
        findViewById(R.id.image_close_btn).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onPause() {
        // The webview is paused before the activity's own onPause and resumed after
        // super.onResume.
        mWebview.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();
    }

}
