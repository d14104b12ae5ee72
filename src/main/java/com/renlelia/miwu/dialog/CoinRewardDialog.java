/*
 * Shows a popup announcing the coins just granted, with a share or watch-video button, a close
 * button that appears after a delay, and an optional ad below. setReward fills the text and, when
 * a gid is given, asks the server whether the reward can be doubled before showing. show() sizes
 * the ad area once, starts the countdown and, if ads are enabled, requests a native ad over HTTP.
 * If that request or its image fails, loadNativeAd falls back to an express ad from TTAdNative,
 * using the adSlot built in show(). The share button's action follows doubleStatus, and dismiss()
 * releases the ad, subscriptions, timer and animations.
 */
package com.renlelia.miwu.dialog;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.demo.hjj.library.http.RxBus;
import com.demo.hjj.library.http.ZhiKeAdRequestBean;
import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.DensityUtils;
import com.demo.hjj.library.utils.JsonUtils;
import com.demo.hjj.library.utils.ScreenUtils;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.ad.AdManagerHolder;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.common.constant.AdEvent;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.common.utils.AdReportUtil;
import com.renlelia.miwu.common.utils.EventTracker;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.common.utils.ShareUtils;
import com.renlelia.miwu.model.DoubleBean;
import com.renlelia.miwu.model.RxBusBean;
import com.renlelia.miwu.model.ShareBean;
import com.renlelia.miwu.model.ZhiKeResponseBean;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;

public class CoinRewardDialog extends CommonDialog {

    private TextView coinText;
    private TextView shareText;
    private TextView allCoinText;
    private ImageView closeButton;
    private TextView timeText;
    private TextView adDescText;
    private RelativeLayout adContainer;
    private RelativeLayout adImageContainer;
    private RelativeLayout adRootLayout;
    private TTAdNative adNative;

    private AdSlot adSlot;
    private TTNativeExpressAd expressAd;
    private AdApiClient httpManager;
    private ImageView adBgImage;
    private ImageView adImage;
    /**
     * Bid from the latest native ad response; both the show report and the click listener read
     * this field when they run, not a copy taken earlier.
     */
    private ZhiKeResponseBean.SeatbidBean.BidBean currentBid;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private Animation shareAnimation;
    private Animation adScaleAnimation;
    private AnimationSet adAnimationSet;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation pulseAnimation;
    private AdApiClient adHttpManager;
    private String coinAmount;
    /**
     * Stays true until the first show() has sized the ad views and built adNative and adSlot.
     * loadNativeAd relies on those, so it only works after a show().
     */
    private boolean needsAdInit = true;
    /**
     * 0 makes the share button fetch a share config and share it; 1 makes it play a reward video
     * and then claim the award; any other value makes the button do nothing. It starts at 0 and is
     * later set from the double response.
     */
    private int doubleStatus = 0;
    /**
     * Set only by setReward when a non-empty gid is passed, which is also the only path that can
     * set doubleStatus to 1 and so reach requestAward.
     */
    private String awardId;
    /**
     * Seconds left before the close button appears. It is decremented on the Timer thread, read on
     * the UI thread, and reset to 3 in show().
     */
    int countdown = 3;

    /**
     * httpManager serves all app API calls here: share config, award, double, yesterday rate and
     * ad reports. The views and animations are looked up here, so they exist before setReward or
     * show() runs.
     */
    public CoinRewardDialog(CommonDialog.Builder builder, int theme, AdApiClient httpManager) {
        super(builder, theme);
        this.httpManager = httpManager;
        initViews();
    }

    @Override
    public void dismiss() {
        // Undoes what show() and the ad loads started: the express ad is destroyed, the native-ad
        // request subscriptions are cleared, and the timer is stopped so it cannot reveal the
        // close button after the dialog is gone.
        super.dismiss();
        if (shareText != null) {
            shareText.clearAnimation();
        }
        if (expressAd != null) {
            expressAd.destroy();
        }
        if (adHttpManager != null) {
            adHttpManager.getSubscriptions().clear();
        }
        cancelCountdown();
        adRootLayout.clearAnimation();
        adBgImage.clearAnimation();
        EventTracker.track(getContext(), "coin_dialog_hide");
    }

    @Override
    public void show() {
        super.show();
        if (shareText != null) {
            shareText.startAnimation(shareAnimation);
        }

        countdown = 3;

        // The ad views start hidden on every show and become visible only when a native image or
        // an express ad is ready.
        adRootLayout.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
        adImageContainer.setVisibility(View.GONE);
        if (needsAdInit) {
            // Runs only on the first show, because the sizes and the slot never change. On a 1080
            // px screen at density 3, 50 dp is 150 px, so the ad is 930 px wide and 930 / 1.78 ≈
            // 522 px high. The background adds 32 dp (96 px) to each side length, giving 1026 by
            // 618.
            int adWidth = ScreenUtils.getScreenWidth(getOwnerActivity()) - DensityUtils.dp2px(getOwnerActivity(), 50.0f);
            ViewGroup.LayoutParams adLayoutParams = adImageContainer.getLayoutParams();
            adLayoutParams.width = adWidth;
            double adHeight  = adWidth / 1.78d;
            final int imageHeight = adLayoutParams.height = (int) adHeight;
            adImageContainer.setLayoutParams(adLayoutParams);
            ViewGroup.LayoutParams adContainerParams = adContainer.getLayoutParams();
            adContainerParams.width = adWidth;
            adContainerParams.height = imageHeight;
            adContainer.setLayoutParams(adContainerParams);
            ViewGroup.LayoutParams bgLayoutParams = adBgImage.getLayoutParams();
            final int paddingOffset = DensityUtils.dp2px(getOwnerActivity(), 32.0f);
            bgLayoutParams.width = adWidth + paddingOffset;
            double bgHeight = adHeight + paddingOffset;
            bgLayoutParams.height = (int) bgHeight;
            adBgImage.setLayoutParams(bgLayoutParams);
            adNative = AdManagerHolder.getAdManager().createAdNative(getContext());
            // The express size goes to the SDK in dp, not px. A screen 360 dp wide gives 310 by
            // about 174.2.
            int expressWidth = ScreenUtils.getScreenWidthDp(getOwnerActivity()) - 50;
            double expressSize = ScreenUtils.getScreenWidthDp(getOwnerActivity()) - 50;
            double expressHeight = expressSize / 1.78d;
            adSlot = new AdSlot.Builder()
                    .setCodeId(AppConstants.TT_COIN_DIALOG_EXPRESS_ID)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(expressWidth, (float) expressHeight)
                    .setAdCount(1)
                    .build();
            needsAdInit = false;
        }
        // With ads disabled, no request is made and the ad views stay hidden, but the background
        // animation below still starts.
        if (MyApplication.adsEnabled) {
            loadAd(AppConstants.ZHIKE_COIN_DIALOG_SLOT);
        }
        // adAnimationSet runs the endless fade pulse and the scale animation together on the ad
        // background.
        adBgImage.startAnimation(adAnimationSet);
        // The close button stays hidden until the countdown ends, and the label starts at "3" to
        // match countdown.
        closeButton.setVisibility(View.GONE);
        timeText.setVisibility(View.VISIBLE);
        timeText.setText("3");
        // Counts down once per second; the close button appears when it reaches zero. A show while
        // the dialog is up replaces the running countdown.
        cancelCountdown();
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so every view change is posted to the UI thread. With
                // a 1500 ms delay and a 1000 ms period, the label shows 2 at 1.5 s and 1 at 2.5 s,
                // and the close button appears at 3.5 s.
                countdown--;
                if (countdown == 0) {
                    getOwnerActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timeText.setVisibility(View.GONE);
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    });
                    // Once countdown reaches zero, the task stops its own timer so it never counts
                    // below zero. The fields are nulled so a later cancelCountdown finds nothing
                    // to stop.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer.purge();
                        countdownTimer = null;
                    }
                    if (countdownTask != null) {
                        countdownTask.cancel();
                        countdownTask = null;
                    }
                } else {
                    getOwnerActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads countdown when the posted runnable runs, which is after the
                            // decrement above.
                            timeText.setText("" + countdown);
                        }
                    });
                }
            }
        };
        countdownTimer.schedule(countdownTask, 1500, 1000);
    }

    /**
     * Stops the running countdown, if any; the timer thread may clear the field meanwhile.
     */
    private void cancelCountdown() {
        Timer timer = countdownTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Requests one native ad for the given slot with a new client, and keeps that client's
     * subscription so dismiss can clear it. The first bid supplies a title (asset id 1) and an
     * image (asset id 2). The ad becomes visible only once the image loads, and a failed request
     * or image falls back to loadNativeAd.
     */
    private void loadAd(String adModule) {
        adImageContainer.clearAnimation();
        // Each call replaces adHttpManager, so dismiss clears the subscriptions of the latest
        // client only.
        adHttpManager = new AdApiClient(getContext(),"http://a.tinkad.net/");
        ZhiKeAdRequestBean adRequest = AdReportUtil.buildRequest(getContext(), adModule);
        Subscription subscribe = adHttpManager.getApi().post("/dsp/tr", adRequest).subscribe(new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                handleAdResponse((String) o);
            }

            public void handleAdResponse(String response) {
                ZhiKeResponseBean adResponse = JsonUtils.fromJson(response, ZhiKeResponseBean.class);
                // Only the first seat bid and its first bid are used; any other bids are ignored.
                List<ZhiKeResponseBean.SeatbidBean.BidBean> adBids = adResponse.getSeatbid().get(0).getBid();
                currentBid = adBids.get(0);
                final ZhiKeResponseBean.SeatbidBean.BidBean.AdmnativeBean admNative = currentBid.getAdmnative();
                List<ZhiKeResponseBean.SeatbidBean.BidBean.AdmnativeBean.AssetsBean> assets = admNative.getAssets();
                for (ZhiKeResponseBean.SeatbidBean.BidBean.AdmnativeBean.AssetsBean asset : assets) {
                    // Assets are matched by id: 1 carries the title text and 2 the image URL.
                    // Other ids are skipped.
                    if (asset.getId() == 1) {
                        adDescText.setText(asset.getTitle().getText());
                    }
                    if (asset.getId() == 2) {
                        // Glide loads the image asynchronously and calls back on the main thread,
                        // so showAd or onLoadFailed runs after this loop has finished.
                        Glide.with(getContext())
                                .load(asset.getImg().getUrl())
                                .into(new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                        showAd((Drawable) resource,transition);
                                    }

                                    // Reveals the root layout and the image container with the
                                    // fade and scale animations. The show report is sent for
                                    // currentBid only after the image is set.
                                    public void showAd(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        EventTracker.track(getContext(), AdEvent.ZHIKE_AD_SHOW);
                                        adRootLayout.setVisibility(View.VISIBLE);
                                        adRootLayout.startAnimation(fadeInAnimation);
                                        adImageContainer.setVisibility(View.VISIBLE);
                                        adImage.setImageDrawable(resource);
                                        adImageContainer.startAnimation(adScaleAnimation);
                                        AdReportUtil.reportShow(adHttpManager, currentBid);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        EventTracker.track(getContext(), AdEvent.ZHIKE_AD_FAIL);
                                        super.onLoadFailed(errorDrawable);
                                        adImageContainer.setVisibility(View.GONE);
                                        loadNativeAd();
                                    }
                                });
                    }
                }
                // The click listener is set even when no image asset arrived. A click reports for
                // currentBid and opens the native ad's link.
                adImageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.track(getContext(), AdEvent.ZHIKE_AD_CLICK);
                        AdReportUtil.reportClick(adHttpManager, currentBid);
                        LinkUtils.open(getContext(), admNative.getLink().getUrl());
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                EventTracker.track(getContext(), AdEvent.ZHIKE_AD_FAIL);
                super.onError(e);
                loadNativeAd();
            }
        });
        adHttpManager.getSubscriptions().add(subscribe);

    }

    /**
     * Called from the constructor, so every view and animation field is non-null from then on.
     */
    private void initViews() {
        coinText = (TextView) findView(R.id.tv_coin);
        shareText = (TextView) findView(R.id.tv_share);
        allCoinText = (TextView) findView(R.id.tv_all_coin);
        closeButton = (ImageView) findView(R.id.iv_close);
        timeText = (TextView) findView(R.id.tv_time);
        adDescText = (TextView) findView(R.id.tv_ad_des);
        adBgImage = (ImageView) findView(R.id.iv_ad_bg);
        adImage = (ImageView) findView(R.id.iv_ad_img);
        adContainer = (RelativeLayout) findView(R.id.rl_ad);
        adImageContainer = (RelativeLayout) findView(R.id.rl_ad_img);
        adRootLayout = (RelativeLayout) findView(R.id.rl);

        // pulseAnimation fades from 0 to 1 and back forever, one second each way. fadeInAnimation
        // is a single 0.8 s fade used whenever an ad appears.
        pulseAnimation = new AlphaAnimation(0.0F, 1.0F);
        pulseAnimation.setDuration(1000L);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(800);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (doubleStatus) {
                    case 0:
                        Subscription subscribe = httpManager.getApi().get("/api/app/share-config")
                                .subscribe(new HttpSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        handleShareConfig((String) o);
                                    }

                                    public void handleShareConfig(String response) {
                                        ShareBean shareBean = JsonUtils.fromJson(response, ShareBean.class);
                                        // A response that does not parse to a ShareBean opens no
                                        // share flow.
                                        if (shareBean != null) {
                                            ShareUtils.share(getContext(), shareBean);
                                        }

                                    }


                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                });
                        httpManager.getSubscriptions().add(subscribe);
                        break;
                    case 1:
                        share();
                        break;
                }
            }
        });
        // adScaleAnimation is shared. It runs alone on the ad containers when an ad appears, and
        // also inside adAnimationSet on the background; passing false to AnimationSet lets each
        // child keep its own interpolator.
        shareAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_image);
        adScaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_ad);
        adAnimationSet = new AnimationSet(false);
        adAnimationSet.addAnimation(pulseAnimation);
        adAnimationSet.addAnimation(adScaleAnimation);
    }

    /**
     * Registers the reward-video callback on the shared AdReportUtil instance before opening the
     * video. Only onSuccess leads to requestAward; closing the video or a failure does nothing.
     */
    private void share() {
        AdReportUtil.getInstance().setCallback(new AdReportUtil.DialogCallback() {
            @Override
            public void onClose() {
            }

            @Override
            public void onSuccess() {
                requestAward();
            }

            @Override
            public void onFailure() {
            }
        });
        AdReportUtil.getInstance().openRewardVideo(httpManager, getContext(), AppConstants.TT_REWARD_VIDEO_ID);
    }

    /**
     * Claims the award for awardId and posts the returned gold_num on RxBus as a "showCoin" event.
     * This dialog does not change its own text from the result.
     */
    private void requestAward() {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", "" + awardId);
        Subscription subscribe = httpManager.getApi().post("/api/award-popup/award", params)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleAward((String) o);
                    }

                    public void handleAward(String response) {
                        RxBus.getDefault().post(new RxBusBean("showCoin", JsonUtils.getFieldValue(response, "gold_num"), null));
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        httpManager.getSubscriptions().add(subscribe);
    }

    /**
     * Fetches the text from the yesterday-rate endpoint and shows it as HTML in allCoinText. A
     * missing or empty info field leaves the previous text.
     */
    private void loadYesterdayRate() {
        Subscription subscribe = httpManager.getApi().get("/api/gold/yesterday-rate")
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleRate((String) o);
                    }

                    public void handleRate(String response) {
                        String info = JsonUtils.getFieldValue(response, "info");
                        if (!TextUtils.isEmpty(info)) {
                            allCoinText.setText(Html.fromHtml(info));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        httpManager.getSubscriptions().add(subscribe);
    }

    /**
     * Entry point that fills the dialog and shows it. With a null or empty gid there is nothing to
     * double, so the button shares and the dialog shows at once. Otherwise the gid is kept, and
     * show() waits for the double request. The rate request runs alongside and may finish after
     * the dialog appears.
     */
    public void setReward(String coin, String gid) {
        coinText.setText("恭喜您获得" + coin + "金币");
        coinAmount = coin;
        loadYesterdayRate();
        if (TextUtils.isEmpty(gid)) {
            doubleStatus = 0;
            shareText.setText("分享给好友");
            show();
            return;
        }
        awardId = gid;
        requestDouble(gid);
    }

    /**
     * Shows the dialog on both success and error. On success, is_double becomes doubleStatus: 1
     * uses the server's button text or a default, 0 uses the share label, and other values leave
     * the label unchanged. On error the label switches to sharing, but doubleStatus keeps its
     * earlier value.
     */
    private void requestDouble(String awardId) {
        Subscription subscribe = httpManager.getApi().post("/api/award-popup/double", new Pair<>("gid", awardId))
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleDouble((String) o);
                    }

                    public void handleDouble(String response) {
                        DoubleBean doubleStatusBean = JsonUtils.fromJson(response, DoubleBean.class);
                        doubleStatus = doubleStatusBean.getIs_double();
                        switch (doubleStatus) {
                            case 0:
                                shareText.setText("分享给好友");
                                break;
                            case 1:
                                shareText.setText(TextUtils.isEmpty(doubleStatusBean.getBtn_txt()) ? "观看视频金币翻倍" : doubleStatusBean.getBtn_txt());
                                break;
                        }
                        show();
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        shareText.setText("分享给好友");
                        show();
                    }
                });
        httpManager.getSubscriptions().add(subscribe);
    }

    /**
     * Express ad fallback: it sends a request report, then asks TTAdNative for one ad using the
     * adSlot from show(). The container becomes visible now, but the root layout only when
     * rendering succeeds; a load error empties the container.
     */
    private void loadNativeAd() {
        adContainer.setVisibility(View.VISIBLE);
        adContainer.clearAnimation();
        AdReportUtil.report(httpManager, AppConstants.CSJ_AD, AppConstants.EVENT_REQUEST, AppConstants.AD_REPORT_COIN_DIALOG);
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                EventTracker.track(getContext(), AdEvent.TT_AD_FAIL);
                Log.e("ttad", message + code);
                adContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.e("ttad", "加载成功");
                // An empty result leaves the container empty and visible inside a root layout that
                // is still hidden.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Kept in expressAd so dismiss can destroy it. Listeners are bound before render()
                // so that the render and show callbacks reach them.
                expressAd = ads.get(0);
                bindAdListener(expressAd);
                bindDislikeCallback(expressAd);
                expressAd.render();
            }
        });
    }

    /**
     * Click and show events are reported to the app server with the coin-dialog code. A successful
     * render puts the rendered view into a cleared adContainer and reveals the ad area; a failed
     * render only logs.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                EventTracker.track(getContext(), AdEvent.TT_AD_CLICK);
                AdReportUtil.report(httpManager, AppConstants.CSJ_AD, AppConstants.EVENT_CLICK, AppConstants.AD_REPORT_COIN_DIALOG);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdReportUtil.report(httpManager, AppConstants.CSJ_AD, AppConstants.EVENT_SHOW, AppConstants.AD_REPORT_COIN_DIALOG);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ttad", "渲染失败");
            }


            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ttad", "渲染成功");
                adRootLayout.setVisibility(View.VISIBLE);
                adRootLayout.startAnimation(fadeInAnimation);
                adContainer.removeAllViews();
                adContainer.addView(view);
                adContainer.startAnimation(adScaleAnimation);
                EventTracker.track(getContext(), AdEvent.TT_AD_SHOW);
            }
        });
    }

    /**
     * Picking a dislike reason stops the background pulse, empties the container and hides the
     * whole ad area. Cancelling the dislike choice changes nothing.
     */
    private void bindDislikeCallback(TTNativeExpressAd ad) {
        ad.setDislikeCallback(getOwnerActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                EventTracker.track(getContext(), "coin_dialog_ad_dislike");
                adBgImage.clearAnimation();
                adContainer.removeAllViews();
                adRootLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
