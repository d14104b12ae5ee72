/*
 * Runs the home step screen: it binds to StepService and every 3 seconds sends it a request whose
 * replyTo is localMessenger, where live step counts are added to a server total and shown in the
 * header view. After the first count sets a baseline, a one-minute timer saves the latest count
 * through TaskPresenter, which answers through the TaskView callbacks. The config reply picks what
 * fills the banner area: a native ad fetched over HTTP, a fallback express ad, or an image
 * carousel. onDestroyView stops the timers, the service binding, the subscriptions and the ads.
 */
package com.renlelia.miwu.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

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
import com.demo.hjj.library.utils.LogUtils;
import com.demo.hjj.library.utils.ScreenUtils;
import com.demo.hjj.library.utils.SPUtils;
import com.demo.hjj.library.utils.TimeUtils;
import com.demo.hjj.library.widgets.RoundImageView;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.ad.AdManagerHolder;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.base.BaseFragment;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.common.utils.AdReportUtil;
import com.renlelia.miwu.common.utils.DateUtil;
import com.renlelia.miwu.common.utils.EventTracker;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.common.utils.TimerUtil;
import com.renlelia.miwu.dialog.YesterdayDialog;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.HealthTaskBean;
import com.renlelia.miwu.model.RandomCoinBean;
import com.renlelia.miwu.model.RxBusBean;
import com.renlelia.miwu.model.SaveStepBean;
import com.renlelia.miwu.model.YesterDayBean;
import com.renlelia.miwu.model.ZhiKeResponseBean;
import com.renlelia.miwu.presenter.TaskContract;
import com.renlelia.miwu.presenter.TaskPresenter;
import com.renlelia.miwu.service.StepService;
import com.renlelia.miwu.view.MainHeadView;
import com.renlelia.miwu.view.MarqueeView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

public class MainFragment extends BaseFragment implements TaskContract.TaskView {

    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.head_view)
    MainHeadView mHeadView;
    @BindView(R.id.rl_ad_2)
    RelativeLayout rlAD2;
    @BindView(R.id.bga_banner)
    BGABanner bga_banner;
    @BindView(R.id.tv_invitation_loop_)
    MarqueeView mTvInvitationLoop;
    @BindView(R.id.iv_ad_img)
    RoundImageView mIvAdImg;
    @BindView(R.id.tv_ad_des)
    TextView mTvAdDes;
    @BindView(R.id.rl_ad_img)
    RelativeLayout mRlAdImg;
    AdApiClient adApiClient;
    private TTAdNative adNative;
    private AdSlot adSlot;
    private TTNativeExpressAd adExpressAd;
    private YesterdayDialog yesterdayDialog;
    private Timer stepSyncTimer;
    private TimerTask stepSyncTask;
    /**
     * Day that the current step baseline belongs to; when the date no longer matches, the handler
     * resets the baseline.
     */
    private String todayKey = TimeUtils.getToday();
    /**
     * Lets onResume skip the first resume and reload only on later ones.
     */
    private boolean firstResume = true;
    private Messenger remoteMessenger;
    private Disposable timerDisposable;
    /**
     * currentSteps is the latest count from the service, steps is the count at the last save (the
     * baseline), and totalNum is the server total from showSaveStep.
     */
    private int currentSteps, steps, totalNum;
    private String today;
    /**
     * Holds the bindService result so that unbindService is called only for a binding that
     * succeeded.
     */
    private boolean serviceBound = false;
    private boolean stepsInitialized = false;
    // Receives step counts reported by the step service
    private Messenger localMessenger = new Messenger(new Handler(new Handler.Callback() {
        // Runs on the main thread, because the Handler is created with the fragment's looper and
        // wraps localMessenger, the replyTo of every request.
        @Override
        public boolean handleMessage(Message msg) {
            // The first report of a new day starts that day's count, like the first report of all.
            if (msg.what == 1 && !TextUtils.equals(todayKey, TimeUtils.getToday())) {
                todayKey = TimeUtils.getToday();
                stepsInitialized = false;
            }
            if (msg.what == 1 && TextUtils.equals(todayKey, TimeUtils.getToday())) {
                // Messages that are not what == 1 are ignored, and returning false lets the
                // Handler handle them as well.
                currentSteps = msg.getData().getInt("steps");
                Log.e("hjjj", currentSteps + "");
                // The first count sets the baseline and starts the save timer; no header update is
                // made until a later count arrives.
                if (!stepsInitialized) {
                    steps = currentSteps;
                    startStepSync();
                    stepsInitialized = true;
                } else if (mHeadView != null) {
                    // Only steps taken since the last save are added to the server total, e.g.
                    // totalNum 5000, baseline 1200 and current 1350 show 5150.
                    int delta = currentSteps - steps;
                    mHeadView.updateStepNum(totalNum + delta);
                }
            }
            return false;
        }
    }));

    /**
     * True when config menu item 0's alias is "step", which puts this screen on the first tab.
     */
    public static boolean isStepHome(ConfigBean config) {
        // Returns false for a null config, a null menu or an empty menu, so the call never indexes
        // an empty list.
        return config != null && config.getMenu() != null && !config.getMenu().isEmpty()
                && TextUtils.equals("step", config.getMenu().get(0).getAlias());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_main;
    }

    protected TaskPresenter createPresenter() {
        return new TaskPresenter(getContext(), mRxManager);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Bus events: "showCoin" adds its value to today's coins in the header, and "RefreshRand"
        // reloads the random coin after 2 seconds.
        Subscription subscription = RxBus.getDefault().toObserverable(RxBusBean.class).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                BusEvent((RxBusBean) o);
            }

            public void BusEvent(RxBusBean event) {
                if (TextUtils.equals("showCoin", event.getKey())) {
                    if (mHeadView != null) {
                        mHeadView.addTodayCoin(event.getValue());
                    }
                }
                if (TextUtils.equals("RefreshRand", event.getKey())) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((TaskPresenter) mPresenter).loadRandomCoin();
                        }
                    }, 2000);
                }
            }
        });

        // Kept in mSubscriptions with the fragment's other subscriptions instead of being dropped.
        mSubscriptions.add(subscription);
        ViewGroup.LayoutParams layoutParams = rlAD2.getLayoutParams();
        // The ad box is the screen width less 20 dp, with a 2:1 ratio, e.g. 1080 px less 60 px at
        // density 3 gives 1020 by 510.
        layoutParams.height = (ScreenUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 20)) / 2;
        layoutParams.width = ScreenUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 20);
        rlAD2.setLayoutParams(layoutParams);
        mHeadView.setDataManage(mRxManager, getActivity());
        mHeadView.setOnGetCoinListener(new MainHeadView.OnGetCoinListener() {
            @Override
            public void onCoinClaimed() {
                startStepSync();
            }

            @Override
            public void onTaskAwarded() {
                ((TaskPresenter) mPresenter).loadHealthTask();
            }
        });
        mRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once instead of waiting for the loads, and the config
                // is fetched again as well.
                loadData();
                mRefresh.setRefreshing(false);
                ((TaskPresenter) mPresenter).loadConfig();
            }
        });
        startHeadTicker();
        // BIND_AUTO_CREATE starts the service if needed; onServiceConnected then begins the
        // 3-second request loop.
        serviceBound = getContext().bindService(new Intent(getContext(), StepService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        if (!DateUtil.isEnabled(getContext())) {
            mHeadView.setDisable();
        }
        ((TaskPresenter) mPresenter).loadConfig();
        bga_banner.setAdapter(new BGABanner.Adapter<ImageView, ConfigBean.TodayBannerBean.ImgUrlBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, ConfigBean.TodayBannerBean.ImgUrlBean model, int position) {
                // Each carousel item loads its image by URL, and a click opens that item's link.
                Glide.with(getContext()).load(model.getImg_url()).into(itemView);
            }
        });
        bga_banner.setDelegate(new BGABanner.Delegate<ImageView, ConfigBean.TodayBannerBean.ImgUrlBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, ConfigBean.TodayBannerBean.ImgUrlBean model, int position) {
                LinkUtils.open(getContext(), model.getLink());
            }
        });
    }

    // Ticks the header once per second on the main thread
    private void startHeadTicker() {
        // Any earlier ticker is disposed first so that two intervals never tick the header at
        // once.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The disposable is kept so that onDestroyView can stop the interval.
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        tick((Long) o);
                    }

                    public void tick(@NonNull Long aLong) {
                        if (mHeadView != null) {
                            mHeadView.tickCountdowns();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // Saves the current step count every minute
    private void startStepSync() {
        // Cancelling first keeps only one save timer running, since this is called from the
        // handler, the coin listener and loadData.
        TimerUtil.cancel();
        TimerUtil.start(0, 60000L, new TimerUtil.TimerCallback() {
            @Override
            public void onTick(long time) {
                // Each tick saves the latest count and moves the baseline to it, so the header
                // adds only steps taken after that save.
                if (stepsInitialized) {
                    steps = currentSteps;
                    ((TaskPresenter) mPresenter).saveStep(currentSteps);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The save timer, the request timer and task, the header ticker, the ad HTTP subscriptions
        // and the express ad are all stopped here.
        TimerUtil.cancel();
        if (serviceBound) {
            getContext().unbindService(serviceConnection);
        }
        if (stepSyncTimer != null) {
            stepSyncTimer.cancel();
            stepSyncTimer.purge();
            stepSyncTimer = null;
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (stepSyncTask != null) {
            stepSyncTask.cancel();
            stepSyncTask = null;
        }
        if (mHeadView != null) {
            mHeadView.destroy();
        }
        if (adApiClient != null) {
            adApiClient.getSubscriptions().clear();
        }
        if (adExpressAd != null) {
            adExpressAd.destroy();
            adExpressAd = null;
        }
    }

    @Override
    public void loadData() {
        boolean login = MyApplication.isLoggedIn();
        // Nothing loads when logged out.
        if (login) {
            // The save timer is restarted only after the service has sent a baseline.
            if (stepsInitialized) {
                startStepSync();
            }
            String showYesterday = SPUtils.get("showYesterday", "");
            today = TimeUtils.getToday();
            // The date is stored before the request, so yesterday's data is requested at most once
            // per day, even if that load fails.
            if (!TextUtils.equals(today, showYesterday)) {
                SPUtils.put("showYesterday", today);
                ((TaskPresenter) mPresenter).loadYesterday();
            }
            ((TaskPresenter) mPresenter).loadHealthTask();
        }
    }

    @Override
    public void showSaveStep(SaveStepBean stepData) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 18 to 6 inclusive use the night theme, e.g. 19 or 6 gives night and 7 gives day.
        if (hour >= 18 && hour <= 24 || (hour >= 0 && hour <= 6)) {
            mHeadView.setNightTheme(true);
        } else {
            mHeadView.setNightTheme(false);
        }
        // Sets the total that the handler adds new steps to, and makes the 3-second requests carry
        // header data once it is positive.
        totalNum = stepData.getTotal_num();
        mHeadView.setStepBean(stepData);
    }

    @Override
    public void showYesterday(YesterDayBean bean) {
        if (bean.getShow_share_popup() == 1) {
            EventTracker.track(getContext(), "yesterday_dialog_show");
            // The dialog is built once with the first bean; later calls show the same instance
            // without passing the new bean.
            if (yesterdayDialog == null) {
                CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                builder.setLayout(R.layout.dialog_yeserday_step_update)
                        .setPadding(0, 0, 0, 0).setGravity(Gravity.CENTER)
                        .setAnimation(R.style.Alpah_aniamtion).setData(bean)
                        .setSize(DensityUtils.dp2px(getActivity(), 285), DensityUtils.dp2px(getActivity(), 400));
                yesterdayDialog = new YesterdayDialog(builder, R.style.Theme_dialog, mRxManager);
                yesterdayDialog.setOwnerActivity(getActivity());
            }
            yesterdayDialog.show();
        }
    }

    @Override
    public void showRandomCoin(RandomCoinBean bean) {
        mHeadView.setRandomCoin(bean);
    }

    @Override
    public void showConfig(ConfigBean config) {
        mHeadView.setConfig(config);
        // All three banner areas are hidden first, so at most the one chosen below becomes
        // visible.
        rlAD2.setVisibility(View.GONE);
        mRlAdImg.setVisibility(View.GONE);
        bga_banner.setVisibility(View.GONE);
        if (config.getToday_banner() != null) {
            if (config.getToday_banner().getIs_show() == 1) {
                // An "ad" banner loads only when ads are enabled; any other type shows the
                // carousel when it has at least one image.
                if (TextUtils.equals(config.getToday_banner().getType(), "ad")) {
                    if (MyApplication.adsEnabled) {
                        loadAd(AppConstants.ZHIKE_MAIN_BANNER_ID);
                    }
                } else {
                    if (config.getToday_banner().getImg_url().size() > 0) {
                        bga_banner.setVisibility(View.VISIBLE);
                        bga_banner.setAutoPlayAble(config.getToday_banner().getIs_auto_play() == 1);
                        bga_banner.setData(config.getToday_banner().getImg_url(), null);
                    }
                }
            }
        }
    }

    /**
     * Requests a native ad over HTTP and fills the image box; a request error, an image load
     * failure or any exception falls back to loadTouTiaoAd.
     */
    private void loadAd(String id) {
        try {
            // A request still pending from an earlier config is cancelled, so only this one is shown.
            if (adApiClient != null) {
                adApiClient.getSubscriptions().clear();
            }
            adApiClient = new AdApiClient(getContext(), "http://a.tinkad.net/");
            ZhiKeAdRequestBean zhiKeAdRequestBean = AdReportUtil.buildRequest(getContext(), id);
            Subscription subscription = adApiClient.getApi().post("/dsp/tr", zhiKeAdRequestBean)
                    .subscribe(new HttpSubscriber() {

                        public ZhiKeResponseBean.SeatbidBean.BidBean bid;

                        public void handleAdResponse(String response) {
                            // The image box is the screen width less 20 dp, with height width /
                            // 1.78, e.g. 1020 px wide gives 573 px high.
                            ViewGroup.LayoutParams layoutParams = mRlAdImg.getLayoutParams();
                            int parentWidth = ScreenUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 20);
                            Log.e("aaaaa", parentWidth + "");
                            layoutParams.width = parentWidth;
                            layoutParams.height = (int) (parentWidth / 1.78);
                            mRlAdImg.setLayoutParams(layoutParams);
                            ZhiKeResponseBean zhiKeResponseBean = JsonUtils.fromJson(response, ZhiKeResponseBean.class);
                            // Only the first bid of the first seat is used.
                            bid = zhiKeResponseBean.getSeatbid().get(0).getBid().get(0);
                            final ZhiKeResponseBean.SeatbidBean.BidBean.AdmnativeBean admnative = bid.getAdmnative();
                            // Asset id 1 supplies the caption text and asset id 2 supplies the
                            // image URL; other ids are skipped.
                            for (ZhiKeResponseBean.SeatbidBean.BidBean.AdmnativeBean.AssetsBean assetsBean : admnative.getAssets()) {
                                if (assetsBean.getId() == 1) {
                                    mTvAdDes.setText(assetsBean.getTitle().getText());
                                }
                                if (assetsBean.getId() == 2) {
                                    Glide.with(getContext()).load(assetsBean.getImg().getUrl()).into(new SimpleTarget() {

                                        @Override
                                        public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
                                            showImage((Drawable) o, transition);
                                        }

                                        public void showImage(@NonNull Drawable resource,
                                                              @Nullable Transition<? super Drawable> transition) {
                                            mRlAdImg.setVisibility(View.VISIBLE);
                                            mIvAdImg.setImageDrawable(resource);
                                            // The box becomes visible and the show is reported
                                            // only after the image has loaded.
                                            AdReportUtil.reportShow(adApiClient, bid);
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            mRlAdImg.setVisibility(View.GONE);
                                            loadTouTiaoAd();
                                        }
                                    });
                                }
                            }
                            // A click reports the click for the same bid, then opens the ad's
                            // link.
                            mRlAdImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdReportUtil.reportClick(adApiClient, bid);
                                    LinkUtils.open(getContext(), admnative.getLink().getUrl());
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            loadTouTiaoAd();
                        }

                        @Override
                        public void onNext(Object o) {
                            handleAdResponse((String) o);
                        }
                    });

            // Stored in the client's subscriptions so a later loadAd or onDestroyView can clear
            // it.
            adApiClient.getSubscriptions().add(subscription);

        } catch (Exception e) {
            loadTouTiaoAd();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {

            // Runs every 3 seconds on the Timer's thread and sends a what == 0 request that the
            // service answers through localMessenger.
            stepSyncTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        remoteMessenger = new Messenger(service);
                        Message msg = Message.obtain(null, 0);
                        msg.replyTo = localMessenger;
                        // Header values (current steps, steps exchanged, distance) are sent only
                        // after a positive server total has arrived; before that the message
                        // carries no data.
                        if (totalNum > 0) {
                            // Read once: the main thread clears mHeadView when the view is destroyed.
                            MainHeadView headView = mHeadView;
                            Bundle data = new Bundle();
                            data.putInt("mTotal_step_num", headView != null ? headView.getCurrentSteps() : 0);
                            data.putInt("step_exchange", headView != null ? headView.getStepChange() : 0);
                            data.putString("totle_distance", headView != null ? headView.getDistance() : "0");
                            msg.setData(data);
                        }
                        remoteMessenger.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
            // A reconnect replaces the timer of the earlier connection.
            if (stepSyncTimer != null) {
                stepSyncTimer.cancel();
            }
            stepSyncTimer = new Timer();
            // Starts at once, then repeats every 3000 ms.
            stepSyncTimer.schedule(stepSyncTask, 0, 3000);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.log("服务断开");
        }
    };

    /**
     * Loads one banner express ad into rlAD2, reporting a request event first and a show event
     * once it renders.
     */
    final void loadTouTiaoAd() {
        AdReportUtil.report(mRxManager, AppConstants.CSJ_AD, AppConstants.EVENT_REQUEST, AppConstants.AD_POSITION_MAIN);
        if (adExpressAd != null) {
            adExpressAd.destroy();
        }
        // The ad native and slot are built on the first call and reused after that. The slot size
        // is the screen width in dp less 20, with half that as the height.
        if (adSlot == null) {
            adNative = AdManagerHolder.getAdManager().createAdNative(getContext());
            adSlot = new AdSlot.Builder()
                    .setCodeId(AppConstants.TT_MAIN_BANNER_CODE_ID)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(ScreenUtils.getScreenWidthDp(getActivity()) - 20,
                            (ScreenUtils.getScreenWidthDp(getActivity()) - 20) / 2)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                rlAD2.removeAllViews();
                rlAD2.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                adExpressAd = (TTNativeExpressAd) list.get(0);
                // 60 * 500 is 30000, the carousel interval passed to the SDK.
                adExpressAd.setSlideIntervalTime(60 * 500);
                bindInteraction(adExpressAd);
                bindDislike(adExpressAd);
                // The view is added to rlAD2 only in onRenderSuccess, after rendering ends.
                adExpressAd.render();
            }
        });
    }

    /**
     * When the user dismisses the ad, the dismissal is tracked and the ad container is emptied and
     * hidden.
     */
    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                EventTracker.track(getContext(), "main_ad_dislike");
                rlAD2.removeAllViews();
                rlAD2.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Reports clicks and shows for the main position and puts the rendered view into rlAD2.
     */
    private void bindInteraction(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdReportUtil.report(mRxManager, AppConstants.CSJ_AD, AppConstants.EVENT_CLICK, AppConstants.AD_POSITION_MAIN);
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Any earlier ad view is removed so that the container holds only this one.
                rlAD2.removeAllViews();
                rlAD2.addView(view);
                rlAD2.setVisibility(View.VISIBLE);
                AdReportUtil.report(mRxManager, AppConstants.CSJ_AD, AppConstants.EVENT_SHOW, AppConstants.AD_POSITION_MAIN);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }
        });
    }


    @Override
    public void showHealthTask(HealthTaskBean bean) {
        mHeadView.setHealthTask(bean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reload health tasks, which can change while the screen is away.
        if (!firstResume) {
            ((TaskPresenter) mPresenter).loadHealthTask();
        }
        firstResume = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads health tasks; hiding it does nothing.
        if (!hidden) {
            ((TaskPresenter) mPresenter).loadHealthTask();
        }
    }
}
