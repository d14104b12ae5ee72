/*
 * Exposes native methods to pages in a DWebView through DSBridge. The @JavascriptInterface methods
 * are invoked off the main thread, so those that touch views or start activities post to
 * runOnUiThread. Reward video results return asynchronously: showRewardAd registers a callback on
 * the shared AdReportUtil instance, and result pushes the outcome code into the page's
 * rewardResult handler. Login and restart are passed on through LoginUtils and RxBus instead of
 * being handled here.
 */
package com.renlelia.miwu.common.core;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.demo.hjj.library.http.RxBus;
import com.elrevia.mobads.stub.SCAdSDK;
import com.elrevia.mobads.stub.callback.UniversalCallback;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.activity.MainActivity;
import com.renlelia.miwu.common.base.BaseActivity;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.common.utils.AdReportUtil;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.common.utils.LoginUtils;
import com.renlelia.miwu.model.RxBusBean;
import com.renlelia.miwu.wechat.WxLoginHelper;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

/**
 * 描述：网页可调用的原生方法（DSBridge）
 */
public class JsApiBridge {
    private final BaseActivity activity;
    private final DWebView webView;
    private final AdApiClient client;
    /**
     * May be null for pages without a banner slot; showBanner then ignores the call.
     */
    private final RelativeLayout adContainer;

    public JsApiBridge(BaseActivity activity, DWebView webView, AdApiClient client, RelativeLayout adContainer) {
        this.activity = activity;
        this.webView = webView;
        this.client = client;
        this.adContainer = adContainer;
    }

    /**
     * 登录令牌，未登录为空串
     */
    @JavascriptInterface
    public String getToken(Object msg) {
        // Returns synchronously to the page, so it runs on the bridge thread and only reads
        // application state.
        return MyApplication.isLoggedIn() ? MyApplication.getToken() : "";
    }

    /**
     * 已登录时让网页用原生登录态登录，未登录时回到首页弹出登录框
     */
    @JavascriptInterface
    public void login(Object msg) {
        // Posted to the UI thread before either firing the registered login callback or starting
        // MainActivity.
        activity.runOnUiThread(() -> {
            if (MyApplication.isLoggedIn()) {
                LoginUtils.notifyOtherLogin();
            } else {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra(AppConstants.KEY_SHOW_LOGIN, true);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 绑定微信：授权结果以 WECHAT_BIND 发出
     */
    @JavascriptInterface
    public void wxBind(Object msg) {
        // Set before the WeChat flow starts, so code that reads the flag sees bind mode when the
        // authorization result arrives.
        MyApplication.wechatBindMode = true;
        WxLoginHelper.login(activity);
    }

    @JavascriptInterface
    public void openUrl(Object url) {
        // The argument is turned into text first. LinkUtils then opens http and https links in
        // WebViewActivity and gives other schemes to the system.
        activity.runOnUiThread(() -> LinkUtils.open(activity, String.valueOf(url)));
    }

    /**
     * 从启动页重新进入应用
     */
    @JavascriptInterface
    public void restart(Object msg) {
        // Only posts an RxBus event named onResume with an empty payload. The restart itself is up
        // to whoever subscribes to it.
        RxBus.getDefault().post(new RxBusBean("onResume", ""));
    }

    /**
     * 播放激励视频，结果以 rewardResult(1 看完 / 0 未看完 / -1 失败) 回传网页
     */
    @JavascriptInterface
    public void showRewardAd(Object slotId) {
        // openRewardVideo captures the current callback when it starts. So a later showRewardAd
        // from another page does not redirect this page's result, even though the callback sits on
        // a shared singleton.
        activity.runOnUiThread(() -> {
            AdReportUtil.getInstance().setCallback(new AdReportUtil.DialogCallback() {
                @Override
                public void onSuccess() {
                    result(1);
                }

                @Override
                public void onFailure() {
                    result(-1);
                }

                @Override
                public void onClose() {
                    result(0);
                }
            });
            AdReportUtil.getInstance().openRewardVideo(client, activity, String.valueOf(slotId));
        });
    }

    private void result(int code) {
        // Passes the code as the single argument of the page's rewardResult handler and ignores
        // the value the page returns.
        webView.callHandler("rewardResult", new Object[]{code}, (OnReturnValue<Object>) value -> {
        });
    }

    /**
     * 在页面下方的广告位加载横幅广告
     */
    @JavascriptInterface
    public void showBanner(Object slotId) {
        // Without a container, the call is dropped before any UI work.
        if (adContainer == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Made visible before loading and hidden again on close or failure, so an empty slot
            // does not stay on screen after an error.
            adContainer.setVisibility(View.VISIBLE);
            SCAdSDK.getINS().loadBannerAd(String.valueOf(slotId), adContainer, activity, new UniversalCallback() {
                // For banners, clicks, exposure and play completion need no action.
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdExposure() {
                }

                @Override
                public void onAdFailed(String reason, int code) {
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onVideoPlayComplete() {
                }
            });
        });
    }
}
