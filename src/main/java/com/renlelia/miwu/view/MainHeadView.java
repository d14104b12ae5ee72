/*
 * Drives the home screen header: step count, distance, time, today's coins, a full-step claim
 * button, three random coin bubbles plus an exchange bubble, an invite card with a scrolling
 * bulletin, and a list of health tasks or a banner. The host feeds it data through setStepBean,
 * setRandomCoin, setConfig and setHealthTask, and calls tickCountdowns to advance timers.
 * setDataManage must come before any tap is handled, because it stores the AdApiClient that every
 * request uses, binds the throttled click streams and starts the bulletin. Results leave through
 * RxBus "showCoin" events and the OnGetCoinListener callbacks, and every request's subscription is
 * added to the client's collection.
 */
package com.renlelia.miwu.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.demo.hjj.library.http.RxBus;
import com.demo.hjj.library.http.RxManager;
import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.DensityUtils;
import com.demo.hjj.library.utils.JsonUtils;
import com.demo.hjj.library.utils.ToastUtils;
import com.demo.hjj.library.widgets.RoundImageView;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.adapter.HealthTaskAdapter;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.common.utils.EventTracker;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.common.utils.ShareUtils;
import com.renlelia.miwu.dialog.HealthTaskDialog;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.HealthTaskBean;
import com.renlelia.miwu.model.InvitationLoopBean;
import com.renlelia.miwu.model.RandomCoinBean;
import com.renlelia.miwu.model.RxBusBean;
import com.renlelia.miwu.model.SaveStepBean;
import com.renlelia.miwu.model.ShareBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * 首页头部view
 */
public class MainHeadView extends RelativeLayout {

    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_distance)
    TextView mTvDistance;
    @BindView(R.id.tv_invitation_loop)
    MarqueeView mTvInvitationLoop;
    @BindView(R.id.coinview1)
    CoinView coinview1;
    @BindView(R.id.coinview2)
    CoinView coinview2;
    @BindView(R.id.coinview3)
    CoinView coinview3;
    @BindView(R.id.coinview4)
    CoinView coinview4;
    @BindView(R.id.tv_des)
    TextView mTvDes;
    @BindView(R.id.tv_invite_des)
    TextView mTvInviteDes;
    @BindView(R.id.tv_invite_title)
    TextView mTvInviteTitle;
    @BindView(R.id.cpb_countdown)
    CountDownProgressBar mCpbCountdown;
    @BindView(R.id.tv_step_num)
    TextView mTvStepNum;
    @BindView(R.id.iv_invite_img)
    RoundImageView mIvInviteImg;
    @BindView(R.id.bt_invite)
    Button mBtInvite;
    @BindView(R.id.ll_middle)
    LinearLayout mLlMiddle;
    @BindView(R.id.iv_top_enrty)
    ImageView iv_top_enrty;
    @BindView(R.id.bt_get_coin)
    Button mBtGetCoin;
    @BindView(R.id.rl_top_bg)
    RelativeLayout mRlTopBg;
    @BindView(R.id.rv_health_task)
    RecyclerView rvHealthTask;
    @BindView(R.id.tv_today_task)
    TextView mTvTodayTask;
    @BindView(R.id.tv_today_coin)
    TextView mTvTodayCoin;
    @BindView(R.id.head_bga_banner)
    BGABanner head_bga_banner;
    @BindView(R.id.tv_today_data)
    TextView mTvTodayData;

    /**
     * Last step count from setStepBean or updateStepNum; returned by getCurrentSteps.
     */
    private int totalSteps;
    private OnGetCoinListener getCoinListener;
    /**
     * Full-step threshold from setRandomCoin, sent as the "num" field of the pick request.
     */
    private int valve;
    /**
     * Coin amount of the full-step reward from setRandomCoin, carried in the "showCoin" event
     * after a successful pick.
     */
    private int goldNum;
    /**
     * Exchangeable coins from the last setRandomCoin; set to 0 after a successful pick and
     * returned by getStepChange.
     */
    private int validExchangeGold;
    private AdApiClient dataManager;
    private HealthTaskAdapter healthTaskAdapter;
    private String totalDistance;
    /**
     * The most recently opened task dialog; start and award responses and tickCountdowns update or
     * dismiss it.
     */
    private HealthTaskDialog taskDialog;
    /**
     * Throttle window for both buttons: only the first tap in each 1-second window passes, and
     * later taps in that window are dropped.
     */
    private long clickIntervalSeconds = 1;
    /**
     * One map shared by start and award tracking; each call overwrites both keys before sending,
     * so no stale values remain.
     */
    private HashMap<String, String> eventParams = new HashMap<>();
    private Unbinder unbinder;
    /**
     * Built once in initView, cancelled on detach and restarted on attach.
     */
    private AnimatorSet pulseAnimation;

    /**
     * 绑定点击事件
     */
    private void bindClickEvents() {
        // The subscription's disposable goes into the client's collection, so the click stream is
        // disposed along with the network requests.
        RxView.clicks(findViewById(R.id.bt_get_coin)).throttleFirst(clickIntervalSeconds, TimeUnit.SECONDS).doOnSubscribe(disposable -> {
            addGetCoinDisposable(disposable);
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Disabled before the request so no second claim can be sent while one is in
                // flight; in this class only updateGetCoinButton, through setRandomCoin, enables
                // it again.
                mBtGetCoin.setEnabled(false);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("num", "" + valve);
                params.put("type", "full-step");
                final Subscription subscription = dataManager.getApi().post("/api/pick", params).subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        EventTracker.track(getContext(), "get_coin_button_click");
                        // The event carries the amount stored by the last setRandomCoin and the
                        // "gid" field read from the response JSON.
                        RxBus.getDefault().post(new RxBusBean("showCoin", "" + goldNum, JsonUtils.getFieldValue(response, "gid")));
                        // Zeroed so getStepChange reports nothing to exchange until the next
                        // setRandomCoin.
                        validExchangeGold = 0;
                        // getCoinListener has no null check, so setOnGetCoinListener must be
                        // called before a claim can succeed.
                        getCoinListener.onCoinClaimed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the base handler runs and the button stays disabled until the
                        // next setRandomCoin.
                        super.onError(e);
                    }
                });
                dataManager.getSubscriptions().add(subscription);
            }
        });
        // Throttled the same way as the claim button, with the disposable kept in the same
        // collection.
        RxView.clicks(findViewById(R.id.bt_invite)).throttleFirst(clickIntervalSeconds, TimeUnit.SECONDS).doOnSubscribe(disposable -> {
            addInviteDisposable(disposable);
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // inviteUrl is filled by setConfig with the invite page URL. When it is empty,
                // the share config is fetched and shared instead of opening a page.
                if (TextUtils.isEmpty(MyApplication.inviteUrl)) {
                    final Subscription subscription = dataManager.getApi().get("/api/app/share-config").subscribe(new HttpSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((String) o);
                        }

                        public void handleResponse(String response) {
                            ShareBean shareBean = JsonUtils.fromJson(response, ShareBean.class);
                            // Sharing happens only when the response parses into a ShareBean; if
                            // parsing yields null, the tap does nothing.
                            if (shareBean != null) {
                                EventTracker.track(getContext(), "home_share_click");
                                ShareUtils.share(getContext(), shareBean);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
                    dataManager.getSubscriptions().add(subscription);
                } else {
                    LinkUtils.open(getContext(), MyApplication.inviteUrl);
                }
            }
        });
    }

    /**
     * Both helpers add to the same collection; keeping them apart just names each click stream.
     */
    private void addGetCoinDisposable(Disposable disposable) throws Exception {
        dataManager.getSubscriptions().add(disposable);
    }

    private void addInviteDisposable(Disposable disposable) throws Exception {
        dataManager.getSubscriptions().add(disposable);
    }

    /**
     * onCoinClaimed fires after a successful full-step pick, onTaskAwarded after a successful
     * health task award.
     */
    public interface OnGetCoinListener {
        void onCoinClaimed();

        void onTaskAwarded();
    }

    /**
     * Every constructor runs initView, so the header is inflated and bound however it is created.
     */
    public MainHeadView(Context context) {
        super(context);
        initView(context);
    }

    public MainHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // With this view as the root, the layout's children are added straight into this
        // RelativeLayout; ButterKnife.bind must come after, since it finds the views in that
        // inflated tree.
        LayoutInflater.from(context).inflate(R.layout.main_head_view, this);
        unbinder = ButterKnife.bind(this);
        // Started once with no delay. The repeat count is infinite, so it runs until the view is
        // detached.
        startPulseAnimation(mBtInvite, 0);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Auto-measure with nested scrolling off lets the list size to its content and leave
        // scrolling to the parent.
        mLayoutManager.setAutoMeasureEnabled(true);
        rvHealthTask.setHasFixedSize(true);
        rvHealthTask.setNestedScrollingEnabled(false);
        rvHealthTask.setLayoutManager(mLayoutManager);
        healthTaskAdapter = new HealthTaskAdapter(R.layout.item_task_health);
        rvHealthTask.setAdapter(healthTaskAdapter);
        healthTaskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens a dialog for the tapped row, passing both the item and its position.
                showTaskDialog(healthTaskAdapter.getData().get(position), position);
            }
        });
        healthTaskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final HealthTaskBean.TasksBean task = healthTaskAdapter.getData().get(position);
                switch (view.getId()) {
                    // Button rule: no begin time starts the task; a begun task with status 3 is
                    // awarded; any other begun task only shows a toast.
                    case R.id.bt_time_task:
                        if (TextUtils.isEmpty(task.getBegin_time())) {
                            startHealthTask(task, position);
                        } else {
                            if (task.getStatus() == 3) {
                                awardHealthTask(task, position);
                            } else {
                                ToastUtils.show("任务还没完成呐,先走两步吧!");
                            }
                        }
                        break;
                }
            }
        });
        head_bga_banner.setAdapter(new BGABanner.Adapter<ImageView, HealthTaskBean.BannerBean>() {
            @Override
            public void fillBannerItem(BGABanner bgaBanner, ImageView itemView, HealthTaskBean.BannerBean model, int position) {
                // Each banner page loads its image URL with Glide; a tap opens the page's link.
                Glide.with(getContext()).load(model.getImg_url()).into(itemView);
            }
        });
        head_bga_banner.setDelegate(new BGABanner.Delegate<ImageView, HealthTaskBean.BannerBean>() {
            @Override
            public void onBannerItemClick(BGABanner bgaBanner, ImageView itemView, HealthTaskBean.BannerBean model, int position) {
                LinkUtils.open(getContext(), model.getUrl());
            }

        });
    }

    /**
     * 领取任务
     *
     * @param task
     * @param position
     */
    private void awardHealthTask(final HealthTaskBean.TasksBean task, final int position) {
        // The award request identifies the task by its id sent as "tid".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", "" + task.getTask_id());
        Subscription subscription = dataManager.getApi().post("/api/task/health/award", params).subscribe(new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                // Only a dialog opened through showTaskDialog exists to be dismissed; a row button
                // tap with no dialog ever opened skips this.
                if (taskDialog != null) {
                    taskDialog.dismiss();
                }
                eventParams.put("task_info_id", task.getTask_info_id());
                eventParams.put("type", "health");
                EventTracker.trackEventWithParams(getContext(), "FINISH_TASK", eventParams);
                // The coin event uses the task's own gold number and gid, not values from the
                // response.
                RxBus.getDefault().post(new RxBusBean("showCoin", "" + task.getGold_num(), task.getGid()));
                // The row is looked up by task id after the response, since an earlier award may
                // have shifted the index captured when the item or dialog was tapped.
                for (int i = 0; i < healthTaskAdapter.getData().size(); i++) {
                    if (healthTaskAdapter.getItem(i).getTask_id() == task.getTask_id()) {
                        healthTaskAdapter.removeTask(i);
                        break;
                    }
                }
                // Same rule as the pick: the listener must be set before any award succeeds.
                getCoinListener.onTaskAwarded();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        dataManager.getSubscriptions().add(subscription);
    }

    /**
     * 开始任务
     */
    private void startHealthTask(final HealthTaskBean.TasksBean task, final int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", "" + task.getTask_id());
        // Starting a task sends the task id and gets back the full updated task list.
        Subscription subscription = dataManager.getApi().post("/api/task/health/do", params).subscribe(new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                eventParams.put("task_info_id", task.getTask_info_id());
                eventParams.put("type", "health");
                EventTracker.trackEventWithParams(getContext(), "start_task", eventParams);
                // The response replaces the whole adapter list, so positions held elsewhere now
                // refer to the new list.
                healthTaskAdapter.setNewData(JsonUtils.fromJsonToList(response, HealthTaskBean.TasksBean[].class));
                if (taskDialog != null) {
                    // The open dialog gets the item found at the original position in the new
                    // list, so it shows the started task.
                    taskDialog.setTask(healthTaskAdapter.getItem(position));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        dataManager.getSubscriptions().add(subscription);
    }

    /**
     * 显示任务弹窗
     *
     * @param task
     * @param position
     */
    private void showTaskDialog(final HealthTaskBean.TasksBean task, final int position) {
        final CommonDialog.Builder<HealthTaskBean.TasksBean> builder = new CommonDialog.Builder<>(getContext());
        builder.setLayout(R.layout.dialog_healthpopup)
                .setPadding(0, 0, 0, 0).setGravity(Gravity.CENTER).setAnimation(R.style.Alpah_aniamtion).setCancelable(false).setCanceledOnTouchOutside(false).setData(task).setSize(DensityUtils.dp2px(getContext(), 285), -11111);
        // A new dialog replaces the stored one each time, so only the latest one is updated by
        // ticks and responses.
        taskDialog = new HealthTaskDialog(builder, R.style.Theme_dialog, dataManager);
        taskDialog.setOnTaskClickListener(new HealthTaskDialog.OnTaskClickListener() {
            @Override
            public void onTaskClick() {
                // The begin time and status are read again from the adapter at this position,
                // since a start response may have replaced the list since the dialog opened.
                if (TextUtils.isEmpty(healthTaskAdapter.getItem(position).getBegin_time())) {
                    startHealthTask(task, position);
                } else {
                    if (healthTaskAdapter.getItem(position).getStatus() == 3) {
                        awardHealthTask(task, position);
                    } else {
                        ToastUtils.show("任务还没完成呐,先走两步吧!");
                    }
                }
            }
        });
        taskDialog.show();
    }

    /**
     * 开启按钮重复播放动画
     */
    private void startPulseAnimation(View view, int delay) {
        List<Animator> animators = new ArrayList<>();
        // Scale X and Y run together from 1.03 down to 0.97 and back over 1800 ms, repeating
        // without end, so the button pulses in a steady loop.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.03f, 0.97f, 1.03f);
        scaleX.setDuration(1800);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        animators.add(scaleX);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.03f, 0.97f, 1.03f);
        scaleY.setDuration(1800);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animators.add(scaleY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setStartDelay(delay);
        animatorSet.start();
        pulseAnimation = animatorSet;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the endless animators while the view is off screen.
        pulseAnimation.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach: the animation that the detach cancelled starts again.
        if (!pulseAnimation.isStarted()) {
            pulseAnimation.start();
        }
    }


    /**
     * Shown when steps can't be read; the smaller size 20 is set back to 35 only by setStepBean,
     * not by updateStepNum.
     */
    public void setDisable() {
        mTvStepNum.setText("获取步数失败");
        mTvStepNum.setTextSize(20);
    }

    @OnClick({R.id.iv_zhuan_qian_gong_lue, R.id.iv_top_enrty})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_zhuan_qian_gong_lue:
                if (MyApplication.getConfig() != null) {
                    LinkUtils.open(getContext(), MyApplication.getConfig().getStrategy(), "赚钱攻略");
                }
                break;
            case R.id.iv_top_enrty:
                if (MyApplication.getConfig() != null) {
                    LinkUtils.open(getContext(), MyApplication.getConfig().getTop_icon_entry().getLink());
                }
                break;
        }
    }

    /**
     * The null checks let this run safely after destroy, because unbinding sets the bound view
     * fields to null.
     */
    public void setStepBean(SaveStepBean bean) {
        totalSteps = bean.getTotal_num();
        totalDistance = bean.getTotal_distance();
        if (mTvStepNum != null) {
            mTvStepNum.setText("" + totalSteps);
            mTvStepNum.setTextSize(35);
        }
        if (mCpbCountdown != null) {
            // Fills the progress bar against the maximum set by setConfig.
            mCpbCountdown.setProgrress(totalSteps);
        }
        if (mTvDistance != null) {
            mTvDistance.setText(bean.getTotal_distance());
        }

        if (mTvTodayCoin != null) {
            mTvTodayCoin.setText("" + bean.getGold_amount());
        }
        if (mTvTime != null) {
            mTvTime.setText("" + bean.getUsed_time());
        }

    }

    /**
     * @param currentStepNum 页面停留期间的当前步数
     */
    public void updateStepNum(int currentStepNum) {
        // Updates only the step text and progress; distance, time and coins keep the values from
        // the last setStepBean.
        totalSteps = currentStepNum;
        Log.e("current_step_num", "" + totalSteps);
        if (mTvStepNum != null) {
            mTvStepNum.setText("" + totalSteps);
        }
        if (mCpbCountdown != null) {
            mCpbCountdown.setProgrress(totalSteps);
        }
    }

    private void updateGetCoinButton(RandomCoinBean bean) {
        // The button is enabled only when the full reward is valid (valid == 1) and its coin count
        // is not 0; otherwise it shows the keep-up text.
        if (bean.getFull().getValid() == 1 && bean.getFull().getGold_num() != 0) {
            EventTracker.track(getContext(), "get_coin_button_show");
            mBtGetCoin.setEnabled(true);
            mBtGetCoin.setText(R.string.get_coin);
        } else {
            EventTracker.track(getContext(), "get_coin_button_hide");
            mBtGetCoin.setEnabled(false);
            mBtGetCoin.setText(R.string.keep_up);
        }
    }

    public void setRandomCoin(RandomCoinBean bean) {
        validExchangeGold = bean.getExchange().getValid_exchange_gold();
        updateGetCoinButton(bean);
        // The exchange bubble shows only for a positive amount, for example 25 shows "25" while 0
        // or less hides it.
        if (validExchangeGold > 0) {
            coinview4.setVisibility(View.VISIBLE);
            coinview4.stepExchangeIcon.setVisibility(View.VISIBLE);
            coinview4.coinText.setText("" + validExchangeGold);
        } else {
            coinview4.setVisibility(View.GONE);
        }
        if (mTvDes != null) {
            mTvDes.setText(bean.getFull().getMsg());
        }
        // Stored for the pick click, which sends valve and reports goldNum.
        valve = bean.getFull().getValve();
        goldNum = bean.getFull().getGold_num();
        for (int i = 0; i < bean.getRand().size(); i++) {

            // Each random coin goes to a bubble by id modulo 3; ids 7, 8 and 9 give slots 1, 2 and
            // 0, so they land in coinview2, coinview3 and coinview1. A later coin with the same
            // slot overwrites the earlier one, a negative id gives a negative remainder that
            // matches no bubble, and bubbles are only ever shown here, never hidden.
            int slot = bean.getRand().get(i).getId() % 3;
            if (slot == 0) {
                coinview1.setBean(bean.getRand().get(i));
                coinview1.setVisibility(VISIBLE);
            }
            if (slot == 1) {
                coinview2.setBean(bean.getRand().get(i));
                coinview2.setVisibility(VISIBLE);
            }
            if (slot == 2) {
                coinview3.setBean(bean.getRand().get(i));
                coinview3.setVisibility(VISIBLE);
            }
        }
    }

    public void setNightTheme(boolean isNightTheme) {
        if (isNightTheme) {
            mRlTopBg.setBackgroundResource(R.drawable.bg_head_dark);
        } else {
            mRlTopBg.setBackgroundResource(R.drawable.bg_head_light);
        }
    }

    public void setConfig(ConfigBean config) {
        // Sets the step total at which the progress bar is full.
        mCpbCountdown.setMaxValue(config.getSteps_exchange_max());
        mBtInvite.setText(config.getIndex_invite().getButton_text());
        // Title and body are rendered from HTML markup into styled text.
        mTvInviteTitle.setText(Html.fromHtml(config.getIndex_invite().getTitle()));
        mTvInviteDes.setText(Html.fromHtml(config.getIndex_invite().getBody()));
        Glide.with(getContext()).load(config.getIndex_invite().getIcon()).into(mIvInviteImg);
        // Stored in the shared static that the invite click checks; an empty value makes the tap
        // share instead of opening a page.
        MyApplication.inviteUrl = config.getIndex_invite().getInvite_h5_url();
        //首页右上角图标设置
        if (config.getTop_icon_entry() != null && config.getTop_icon_entry().getIs_show() == 1) {
            iv_top_enrty.setVisibility(VISIBLE);
            Glide.with(getContext()).load(config.getTop_icon_entry().getImg_url()).into(iv_top_enrty);
            // Copying the current params keeps coinview3's size; its top margin becomes 119 dp
            // when the top icon shows and 70 dp otherwise, so the bubble stays below the icon,
            // pinned to the top right with a 15 dp right margin.
            RelativeLayout.LayoutParams coinview3layout_p = new RelativeLayout.LayoutParams(coinview3.getLayoutParams());
            coinview3layout_p.setMargins(0, DensityUtils.dp2px(getContext(), 119), DensityUtils.dp2px(getContext(), 15), 0);
            coinview3layout_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            coinview3layout_p.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            coinview3.setLayoutParams(coinview3layout_p);
        } else {
            iv_top_enrty.setVisibility(GONE);
            RelativeLayout.LayoutParams coinview3layout_p = new RelativeLayout.LayoutParams(coinview3.getLayoutParams());
            coinview3layout_p.setMargins(0, DensityUtils.dp2px(getContext(), 70), DensityUtils.dp2px(getContext(), 15), 0);
            coinview3layout_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            coinview3layout_p.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            coinview3.setLayoutParams(coinview3layout_p);
        }
    }

    /**
     * Tasks take priority over the banner: with any tasks the banner is hidden; with no tasks but
     * some banners, the banners show and the list is cleared; with neither, both are emptied.
     */
    public void setHealthTask(HealthTaskBean healthTaskBean) {
        mTvTodayTask.setText(healthTaskBean.getBlock_title());
        if (healthTaskBean.getTasks() != null && healthTaskBean.getTasks().size() > 0) {
            head_bga_banner.setVisibility(GONE);
            healthTaskAdapter.setNewData(healthTaskBean.getTasks());
        } else if (healthTaskBean.getBanner() != null && healthTaskBean.getBanner().size() > 0) {
            // Autoplay only when there is more than one banner, so a single image stays still.
            head_bga_banner.setAutoPlayAble(healthTaskBean.getBanner().size() > 1);
            head_bga_banner.setData(healthTaskBean.getBanner(), null);
            head_bga_banner.setVisibility(VISIBLE);
            healthTaskAdapter.setNewData(null);
        } else {
            head_bga_banner.setVisibility(GONE);
            healthTaskAdapter.setNewData(null);
        }
    }

    /**
     * Called by the host for each tick: advances the list's countdowns, refreshes the open dialog
     * and decrements the three random coin bubbles; the exchange bubble is not ticked.
     */
    public void tickCountdowns() {
        healthTaskAdapter.tickCountdowns();
        if (taskDialog != null) {
            taskDialog.updateTaskState();
        }
        coinview1.decrementSurplus();
        coinview2.decrementSurplus();
        coinview3.decrementSurplus();
    }

    public OnGetCoinListener getOnGetCoinListener() {
        return getCoinListener;
    }

    public void setOnGetCoinListener(OnGetCoinListener getCoinListener) {
        this.getCoinListener = getCoinListener;
    }


    public int getCurrentSteps() {
        return totalSteps;
    }

    /**
     * Adds to the displayed total by parsing the text, for example "120" plus "30" shows "150";
     * empty text or an empty argument counts as 0, and a non-numeric value throws and is
     * swallowed, leaving the text unchanged.
     */
    public void addTodayCoin(String goldNum) {
        try {
            if(mTvTodayCoin==null){
                return;
            }
            int oldGoldNum = TextUtils.isEmpty(mTvTodayCoin.getText().toString().trim()) ? 0 : Integer.parseInt(mTvTodayCoin.getText().toString().trim());
            int addGoldNum = !TextUtils.isEmpty(goldNum) ? Integer.parseInt(goldNum) : 0;
            mTvTodayCoin.setText("" + (oldGoldNum + addGoldNum));
        } catch (Exception e) {
        }
    }

    /**
     * Order matters: the client is stored and handed to all four coin bubbles before the click
     * streams are bound and the first bulletin page is requested, since both use it.
     */
    public void setDataManage(AdApiClient dataManager, FragmentActivity activity) {
        this.dataManager = dataManager;
        coinview1.setDataManage(dataManager);
        coinview2.setDataManage(dataManager);
        coinview3.setDataManage(dataManager);
        coinview4.setDataManage(dataManager);
        bindClickEvents();
        loadInvitationLoop(1);
    }

    /**
     * @param start 第几页 用于正序轮询
     */
    private void loadInvitationLoop(final int start) {
        // Requests one bulletin page with its "start" value and converts the JSON body into a list
        // of entries.
        Subscription subscription = dataManager.getApi().get("/api/invite-bulletin", new Pair<String, String>("start", "" + start)).compose(RxManager.jsonConvert(new TypeToken<List<InvitationLoopBean>>() {
        })).subscribe(new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                handleInvitationList((List<InvitationLoopBean>) o);
            }

            public void handleInvitationList(List<InvitationLoopBean> list) {
                // Each non-empty page passes a callback that loads the page for the given next
                // start, so pages chain one after another; a null or empty page ends the chain by
                // marking the bulletin complete.
                if (list != null && list.size() > 0) {
                    // 当前一轮播放完后加载下一页
                    mTvInvitationLoop.setInvitationLoopData(start, list, nextStart -> loadInvitationLoop(nextStart));
                } else {
                    mTvInvitationLoop.setInvitationLoopIsComplete(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        dataManager.getSubscriptions().add(subscription);
    }

    /**
     * 页面销毁时调用
     */
    public void destroy() {
        // After unbinding, the bound view fields are null; setStepBean, updateStepNum and
        // addTodayCoin check for that, while the other setters do not.
        unbinder.unbind();
    }

    /**
     * Returns the exchangeable coin count, 0 after a successful pick until the next setRandomCoin.
     */
    public int getStepChange() {
        return validExchangeGold;
    }

    /**
     * The distance string from the last setStepBean; null before the first call.
     */
    public String getDistance() {
        return totalDistance;
    }
}
