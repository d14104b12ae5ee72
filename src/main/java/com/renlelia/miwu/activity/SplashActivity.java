/*
 * Runs the launch screen: it requests runtime permissions, loads configuration whatever the
 * answer, picks an ad path and finally opens MainActivity through goToMain. On one channel the
 * presenter first decides whether ads may show; on all other channels, or when ads are allowed, a
 * ZhiKe ad is fetched over HTTP and shown as an image with a countdown. Any failure there falls
 * back to showSplashAd, which starts the TTAdNative or SplashAD splash ad. The callbacks share
 * timeoutHandler, adFetched and navigated to decide when to leave, and goToMain clears pending
 * timeout messages before finishing.
 */
package com.renlelia.miwu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.demo.hjj.library.base.InitBase;
import com.demo.hjj.library.http.ZhiKeAdRequestBean;
import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.JsonUtils;
import com.demo.hjj.library.utils.NetworkUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.presenter.AdContract;
import com.renlelia.miwu.presenter.SplashPresenter;
import com.renlelia.miwu.ad.AdManagerHolder;
import com.renlelia.miwu.common.constant.AdEvent;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.base.BaseActivity;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.common.utils.AdReportUtil;
import com.renlelia.miwu.common.utils.EventTracker;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.ZhiKeResponseBean;
import com.renlelia.miwu.view.CountDownView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

import rx.Subscription;

/**
 * 描述：启动页
 */
@InitBase(true)
public class SplashActivity extends BaseActivity implements AdContract.AdView {
    private String tag = this.getClass().getSimpleName();

    @BindView(R.id.splash_container)
    FrameLayout splashContainer;
    @BindView(R.id.iv_img)
    ImageView iv_img;
    @BindView(R.id.count_down_view)
    CountDownView count_down_view;
    @BindView(R.id.tv_time)
    TextView tv_time;

    /**
     * Set once the TTAdNative load reports any result; a what=1 timeout message navigates only
     * while this is false, and onError resets it for most codes so its own timeout still leaves.
     */
    private boolean adFetched;
    private TTAdNative adNative;

    /**
     * 动态权限
     */
    String[] permissions = {
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * 后台广告加载超时Handler
     */
    private final Handler timeoutHandler = new Handler(new Handler.Callback() {
        // A what=1 message is the ad timeout posted by onAdsShowResult and the TTAdNative
        // callbacks, and it acts only while no ad has been fetched; a what=0 message navigates
        // unconditionally. Returning false lets the Handler's own handleMessage run as well.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1 && !adFetched) {
                EventTracker.track(mContext, AdEvent.TIME_OVER);
                Log.d(tag, "\u5e7f\u544a\u5df2\u8d85\u65f6\uff0c\u8df3\u5230\u4e3b\u9875\u9762");
                goToMain();
            }
            if (msg.what == 0) {
                goToMain();
            }
            return false;
        }
    });

    /**
     * A new client is created on each requestZhiKeAd call and kept here, so the image's show and
     * click reports use the client that made the request.
     */
    private AdApiClient zhiKeClient;

    /**
     * Holds the first bid of the latest ZhiKe response; the show and click reports read it later
     * from the image callbacks.
     */
    private ZhiKeResponseBean.SeatbidBean.BidBean bid;

    @Override
    protected void onResume() {
        // The presenter check runs on every resume, not only the first one after startup.
        super.onResume();
        ((SplashPresenter) mPresenter).startAppIfAllowed();
    }

    protected SplashPresenter createPresenter() {
        return new SplashPresenter(this, mRxManager);
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // 从后台被带回前台时不再重复展示启动页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            // Returning here also skips the permission request and the countdown wiring below, so
            // nothing else starts on this path.
            return;
        }

        // 沉浸式
        setStatusTrans();

        // 设置状态栏颜色
        setStatusBarColor(R.color.transparent, true);

        // 申请权限后加载配置
        AndPermission.with(this).permission(permissions)
                .rationale((context, list, rationale) -> onPermissionRationale(context, list, rationale))
                .onGranted(list -> onPermissionGranted(list))
                .onDenied(list -> onPermissionDenied(list))
                .start();
        // The countdown's end navigates only while navigated is false; a click on the countdown
        // sets navigated and leaves directly, so a later finish does nothing.
        count_down_view.setCountDownTimerListener(new CountDownView.CountDownListener() {
            @Override
            public void onCountDownFinished() {
                if(!navigated) {
                    navigated = true;
                    EventTracker.track(SplashActivity.this, AdEvent.TIME_OVER);
                    goToMain();
                }
            }

            @Override
            public void onCountDownTick() {

            }
        });
        count_down_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigated = true;
                goToMain();
            }
        });
    }

    /**
     * Continues the permission request at once without showing any explanation to the user.
     */
    private static void onPermissionRationale(Context context, List<String> permissions, RequestExecutor rationale) {
        rationale.execute();
    }

    /**
     * Both the granted and the denied paths load configuration, so startup goes on whatever the
     * user chooses.
     */
    private void onPermissionGranted(List<String> permissions) {
        ((SplashPresenter) mPresenter).loadConfig();
    }

    private void onPermissionDenied(List<String> permissions) {
        ((SplashPresenter) mPresenter).loadConfig();
    }


    @Override
    protected int getContentViewID() {
        return R.layout.ac_splash;
    }

    @Override
    public void onAdsShowResult(boolean enable) {
        // When ads are not allowed, a what=1 message fires after 3000 ms; adFetched is still false
        // on this path, so that message opens the main screen.
        if (enable) {
            requestZhiKeAd();
        } else {
            timeoutHandler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    @Override
    public void onConfigReady() {
        // Only the single channel name checked here goes through the presenter's ad check; every
        // other channel, including an unknown or null one, requests the ZhiKe ad directly.
        String channel = NetworkUtils.getChannel(this);
        if (TextUtils.equals(channel, "huawei")) {
            ((SplashPresenter) mPresenter).loadAds();
        } else {
            // 请求卓客广告投放
            requestZhiKeAd();
        }
    }

    private void goToMain() {
        // Dropping every pending message stops a late timeout from starting MainActivity a second
        // time after this call.
        timeoutHandler.removeCallbacksAndMessages(null);
        startActivity(MainActivity.class);
        finish();
    }

    private void showSplashAd() {
        try {
            if (MyApplication.getConfig() != null &&
                    MyApplication.getConfig().getSplash_ad_rate() != null) {
                ConfigBean.SplashAdRateBean rate =
                        MyApplication.getConfig().getSplash_ad_rate();
                // v is uniform in [0, 1). With csj 0.3 and srsc 0.4, v = 0.2 and v = 0.5 both call
                // loadCsjSplashAd, while v = 0.8 calls showGdtAd; a missing config or missing
                // rates also call loadCsjSplashAd.
                double v = Math.random();
                if (v < rate.getCsj()) {
                    loadCsjSplashAd();
                } else if (v > rate.getCsj() && v < (rate.getCsj() + rate.getSrsc())) {
                    loadCsjSplashAd();
                } else {
                    showGdtAd();
                }
            } else {
                loadCsjSplashAd();
            }
        } catch (Exception e) {
            // Any exception thrown while choosing or starting an ad sends the user straight to the
            // main screen.
            goToMain();
        }
    }

    /**
     * Shared by the countdown's finish and click handlers to decide whether the countdown may
     * still navigate.
     */
    private boolean navigated = false;

    private void showGdtAd() {
        AdReportUtil.report(mRxManager,
                AppConstants.GDT_AD, AppConstants.EVENT_REQUEST, AppConstants.SPLASH_PAGE);
        tv_time.setVisibility(View.VISIBLE);
        // tv_time is made visible and handed to SplashAD, which updates it on each tick.
        SplashAD splashAD = new SplashAD(this, tv_time, AppConstants.GDT_APP_ID, AppConstants.GDT_POS_ID, new SplashADListener() {
            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
                AdReportUtil.report(mRxManager,
                        AppConstants.GDT_AD, AppConstants.EVENT_CLICK, AppConstants.SPLASH_PAGE);
            }

            /**
             * 倒计时回调，返回广告还将被展示的剩余时间。通过这个接口，开发者可以自行决定是否显示倒计时提示，或者还剩几秒的时候显示倒计时
             *
             * @param millisUntilFinished 剩余毫秒数
             */
            @Override
            public void onADTick(long millisUntilFinished) {
                // Shows whole remaining seconds after the prefix text; integer division turns 2500
                // ms into 2.
                tv_time.setText("\u8df3\u8fc7" + millisUntilFinished / 1000);
            }

            @Override
            public void onADDismissed() {
                goToMain();
            }

            @Override
            public void onNoAD(AdError adError) {
                // When this SDK has no ad, the TTAdNative ad is tried next, so the two SDK paths
                // can run one after the other.
                loadCsjSplashAd();
            }

            @Override
            public void onADExposure() {
                AdReportUtil.report(mRxManager,
                        AppConstants.GDT_AD, AppConstants.EVENT_SHOW, AppConstants.SPLASH_PAGE);
            }
        }, 3000);


        splashAD.fetchAndShowIn(splashContainer);
    }


    private void requestZhiKeAd() {
        // Each call builds a new client; the request body comes from AdReportUtil.buildRequest
        // with ZHIKE_CODE_ID.
        zhiKeClient = new AdApiClient(this, "http://a.tinkad.net/");
        ZhiKeAdRequestBean request = AdReportUtil.buildRequest(this, AppConstants.ZHIKE_CODE_ID);
        Subscription subscription = zhiKeClient.getApi().post("/dsp/tr", request).subscribe(new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                // The emitted value is cast to String, so the API must deliver the raw JSON body
                // for parseResponse.
                parseResponse((String) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request falls back to the weighted SDK choice in showSplashAd.
                showSplashAd();
            }

            public void parseResponse(String json) {
                ZhiKeResponseBean response = JsonUtils.fromJson(json, ZhiKeResponseBean.class);
                // Only the first seat's first bid is used; an empty seat or bid list makes get(0)
                // throw.
                final List<ZhiKeResponseBean.SeatbidBean.BidBean> bids = (response.getSeatbid().get(0).getBid());
                bid = bids.get(0);
                final ZhiKeResponseBean.SeatbidBean.BidBean.AdmnativeBean admnative = bid.getAdmnative();

                List<ZhiKeResponseBean.SeatbidBean.BidBean.AdmnativeBean.AssetsBean> assets = admnative.getAssets();
                for (ZhiKeResponseBean.SeatbidBean.BidBean.AdmnativeBean.AssetsBean asset : assets) {
                    // Only assets whose id is 2 are loaded as the splash image, and each matching
                    // asset starts its own image load.
                    if (asset.getId() == 2) {
                        Glide.with(SplashActivity.this).load(asset.getImg().getUrl()).into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                showAd((Drawable) resource, transition);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed image load is tracked first and then falls back to the
                                // SDK ad choice.
                                EventTracker.track(SplashActivity.this, AdEvent.LOAD_FAILED);
                                super.onLoadFailed(errorDrawable);
                                showSplashAd();
                            }

                            public void showAd(@NonNull Drawable resource,
                                               @Nullable Transition<? super Drawable> transition) {
                                // The show report is sent only after the image is on screen, and
                                // the countdown then decides when to leave.
                                iv_img.setVisibility(View.VISIBLE);
                                iv_img.setImageDrawable(resource);
                                AdReportUtil.reportShow(zhiKeClient, bid);
                                showCountDown();
                            }
                        });
                    }
                }

                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 上报点击
                        AdReportUtil.reportClick(zhiKeClient, bid);
                        // The click clears pending timeouts, starts MainActivity, opens the bid's
                        // link after it, then cancels the countdown and finishes this screen.
                        timeoutHandler.removeCallbacksAndMessages(null);
                        startActivity(MainActivity.class);
                        LinkUtils.open(SplashActivity.this,
                                admnative.getLink().getUrl());
                        count_down_view.cancel();
                        finish();
                    }
                });
            }
        });
        zhiKeClient.getSubscriptions().add(subscription);
    }

    private void showCountDown() {
        // count_down_view is null only after the views are unbound, and the user then goes
        // straight to main.
        if (count_down_view != null) {
            count_down_view.setVisibility(View.VISIBLE);
            count_down_view.start();
        } else {
            goToMain();
        }
    }

    /**
     * 加载穿山甲的广告
     */
    private void loadCsjSplashAd() {
        AdReportUtil.report(mRxManager, AppConstants.CSJ_AD,
                AppConstants.EVENT_REQUEST, AppConstants.SPLASH_PAGE);
        // Hides the ZhiKe image, the SplashAD skip text and the countdown so that only the SDK
        // splash view stays visible.
        iv_img.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);
        count_down_view.setVisibility(View.GONE);

        //step3:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConstants.CSJ_CODE_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //step2:创建TTAdNative对象,createAdNative(Context context) banner广告context需要传入Activity对象
        adNative = AdManagerHolder.getAdManager().createAdNative(this);

        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Log.d(tag, "\u5f00\u5c4f\u56fe\u9519\u8bef\u7801 code=" + code + "  message=" + message);
                adFetched = true;
                EventTracker.track(mContext, AdEvent.ERROR);
                // Code 20000 leaves at once; any other code clears adFetched and posts a what=1
                // message, so for example code 40001 opens main after 3000 ms.
                if (code != 20000) {
                    adFetched = false;
                    timeoutHandler.sendEmptyMessageDelayed(1, 3000);
                } else {
                    goToMain();
                }
            }

            @MainThread
            @Override
            public void onTimeout() {
                Log.d(tag, "\u5f00\u5c4f\u5e7f\u544a\u52a0\u8f7d\u8d85\u65f6");
                // A load timeout marks the ad as fetched and leaves at once instead of waiting for
                // the handler.
                adFetched = true;
                EventTracker.track(mContext, AdEvent.TIMEOUT);
                goToMain();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Log.d(tag, "\u5f00\u5c4f\u5e7f\u544a\u8bf7\u6c42\u6210\u529f");
                adFetched = true;
                //获取SplashView
                if (ttSplashAd == null) {
                    return;
                }
                View splashView = ttSplashAd.getSplashView();
                // splashContainer is null only after unbinding, and the user then goes to main
                // instead of seeing the ad.
                if (splashContainer != null) {

                    //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                    splashContainer.removeAllViews();

                    splashContainer.addView(splashView);
                    // 8秒后发送超时消息
                    timeoutHandler.sendEmptyMessageDelayed(1, 8000);
                } else {
                    goToMain();
                }
                //设置SplashView的交互监听器
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(tag, "\u5f00\u5c4f\u5e7f\u544a\u70b9\u51fb");
                        EventTracker.track(mContext, AdEvent.CLICK);
                        AdReportUtil.report(mRxManager,
                                AppConstants.CSJ_AD, AppConstants.EVENT_CLICK, AppConstants.SPLASH_PAGE);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(tag, "\u5f00\u5c4f\u5e7f\u544a\u5c55\u793a");
                        EventTracker.track(mContext, AdEvent.SHOW);
                        AdReportUtil.report(mRxManager,
                                AppConstants.CSJ_AD, AppConstants.EVENT_SHOW, AppConstants.SPLASH_PAGE);
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(tag, "\u5f00\u5c4f\u5e7f\u544a\u8df3\u8fc7");
                        EventTracker.track(mContext, AdEvent.SKIP);
                        // Skipping and the ad countdown's end both go through goToMain, which also
                        // clears the timeout messages posted earlier.
                        goToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(tag, "\u5f00\u5c4f\u5e7f\u544a\u5012\u8ba1\u65f6\u7ed3\u675f");
                        EventTracker.track(mContext, AdEvent.TIME_OVER);
                        goToMain();
                    }
                });
            }
        }, 3000);
    }
}
