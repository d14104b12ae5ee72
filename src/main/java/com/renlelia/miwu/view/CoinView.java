/*
 * Shows a floating coin that holds either a claimable reward or a countdown, shakes while
 * attached, and claims the reward over HTTP when tapped. setBean stores the RandBean and draws its
 * state, and decrementSurplus counts it down. setDataManage supplies the AdApiClient and only then
 * wires the click stream, so it must come before any tap can reach the server. A tap takes the
 * step-exchange path when the exchange icon is visible, which may first require a reward video
 * shown from a dialog, and the random-award path otherwise. Both paths end by posting RxBus events
 * and hiding the view, and every subscription is added to the client's subscription list.
 */
package com.renlelia.miwu.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.demo.hjj.library.http.RxBus;
import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.JsonUtils;
import com.demo.hjj.library.utils.TimeUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.common.utils.AdReportUtil;
import com.renlelia.miwu.common.utils.EventTracker;
import com.renlelia.miwu.model.PickBean;
import com.renlelia.miwu.model.RandomCoinBean;
import com.renlelia.miwu.model.RxBusBean;
import com.renlelia.miwu.model.StimulateBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class CoinView extends LinearLayout {
    TextView coinText;
    TextView coinTimeText;
    ImageView stepExchangeIcon;
    /**
     * The award on display; a surplus above zero is the seconds left before it can be claimed. A
     * finished step exchange sets it to null.
     */
    private RandomCoinBean.RandBean coinBean;
    /**
     * Comes only from the XML attribute. It sets the icon's visibility, and that visibility picks
     * the click path.
     */
    private boolean showStepExchange = false;
    /**
     * The latest overrun dialog; its close buttons and the video's close callback dismiss it.
     */
    private CommonDialog dialog;
    /**
     * Cancelled on detach and restarted on attach.
     */
    private AnimatorSet shakeAnimation;

    public RandomCoinBean.RandBean getCoinBean() {
        return coinBean;
    }

    /**
     * Also called when an ancestor's visibility changes, so hiding a parent records a hide event
     * too; INVISIBLE and GONE both count as hide.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            EventTracker.track(getContext(), "coin_view_show");
        } else {
            EventTracker.track(getContext(), "coin_view_hide");
        }
    }

    /**
     * The two-argument constructor goes through the three-argument one, which reads the CoinView
     * attributes. This one leaves showStepExchange false.
     */
    public CoinView(Context context) {
        super(context, null);
        initView(context);
    }

    public CoinView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only showStepExchange is read, and it must be read before initView, because initView
        // uses it to show or hide the icon.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CoinView, defStyleAttr, 0
        );
        int index = typedArray.getIndexCount();
        for (int i = 0; i < index; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.CoinView_showStepExchange:
                    showStepExchange = typedArray.getBoolean(attr, false);
                    break;
            }
        }
        typedArray.recycle();
        initView(context);
    }

    /**
     * Null until setDataManage is called; every request and subscription goes through it.
     */
    private AdApiClient dataManager;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.coin_view, this);
        coinText = (TextView) findViewById(R.id.tv_coin);
        coinTimeText = (TextView) findViewById(R.id.tv_coin_time);
        stepExchangeIcon = (ImageView) findViewById(R.id.iv_step_exchange);
        if (stepExchangeIcon != null) {
            if (showStepExchange) {
                stepExchangeIcon.setVisibility(VISIBLE);
            } else {
                stepExchangeIcon.setVisibility(GONE);
            }
        }
        // Gives each instance a random start delay from 0 to 999 ms for its shake set.
        Random r = new Random();
        startShakeAnimation(this, r.nextInt(1000));
    }

    /**
     * Only the first click in each one-second window passes; for example, taps at 0 s, 0.4 s and
     * 1.2 s let through the first and the third. doOnSubscribe hands the click Disposable to the
     * client's subscription list.
     */
    private void setupClick() {
        RxView.clicks(findViewById(R.id.ll_coin)).throttleFirst(1L, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        addSubscription(disposable);
                    }
                }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object value) throws Exception {
                if (coinBean != null && coinBean.getSurplus() > 0) {// 还不能领取
                    return;
                }
                // A visible icon means step exchange, which sends the number on screen. Otherwise
                // the random award is picked by the bean id.
                if (stepExchangeIcon.getVisibility() == VISIBLE) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("num", coinText.getText().toString().trim());
                    // The server answers whether the day's exchange needs a reward video first.
                    Subscription subscription = dataManager.getApi().post("/api/steps/exchange/stimulate", map).subscribe(new HttpSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleStimulate((String) o);
                        }

                        public void handleStimulate(String response) {
                            StimulateBean bean = JsonUtils.fromJson(response, StimulateBean.class);
                            // If a video is required, the dialog shows the step limit. If not, the
                            // exchange runs at once without the watched-video flag.
                            if (bean.isNeed_watch_stimulate()) {
                                showOverrunDialog(bean.getSteps());
                            } else {
                                exchangeStep(false);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
                    dataManager.getSubscriptions().add(subscription);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    // num carries the award id, and type marks it as a random award.
                    map.put("num", coinBean.getId() + "");
                    map.put("type", "rand-award");
                    Subscription subscription = dataManager.getApi().post("/api/pick-rand", map).subscribe(new HttpSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handlePick((String) o);
                        }

                        public void handlePick(String response) {
                            // The view hides as soon as the server answers. The showCoin event
                            // then carries the award value and the gid from the response, followed
                            // by RefreshRand with an empty payload.
                            CoinView.this.setVisibility(GONE);
                            PickBean bean = JsonUtils.fromJson(response, PickBean.class);
                            RxBus.getDefault().post(new RxBusBean("showCoin", coinBean.getValue() + "", bean.getGid()));
                            RxBus.getDefault().post(new RxBusBean("RefreshRand", ""));
                            EventTracker.track(CoinView.this.getContext(), "coin_view_click");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
                    dataManager.getSubscriptions().add(subscription);
                }
            }
        });
    }

    private void addSubscription(Disposable disposable) throws Exception {
        dataManager.getSubscriptions().add(disposable);
    }

    /**
     * stimulate is true only when called after a reward video succeeds, which adds
     * is_watch_stimulate=1. On success the bean is cleared, showCoin carries the displayed number
     * with no gid, and the view hides.
     */
    private void exchangeStep(boolean stimulate) {
        HashMap<String, String> map = new HashMap<>();
        map.put("num", coinText.getText().toString().trim());
        map.put("type", "step-exchange");
        if (stimulate) {
            map.put("is_watch_stimulate", "1");
        }
        Subscription subscription = dataManager.getApi().post("/api/pick", map).subscribe(new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                handleExchange((String) o);
            }

            public void handleExchange(String response) {
                CoinView.this.coinBean = null;
                EventTracker.track(CoinView.this.getContext(), "step_coin_view_click");
                RxBus.getDefault().post(new RxBusBean("showCoin", coinText.getText().toString().trim(), null));
                CoinView.this.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        dataManager.getSubscriptions().add(subscription);
    }

    /**
     * Builds a full-screen dialog that ignores back presses and outside touches, so only its two
     * close controls or the watch control end it. The dialog is shown at once; the yesterday-rate
     * text fills in when the request answers, and it is left unchanged when the info field is
     * empty. The info value is rendered as HTML.
     */
    private void showOverrunDialog(String day_steps) {
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setLayout(R.layout.dialog_step_change_overrun)
                .setPadding(0, 0, 0, 0)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setAnimation(R.style.Alpah_aniamtion)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog = new CommonDialog(builder, R.style.Theme_dialog);
        TextView descText = (TextView) dialog.findView(R.id.tv_des);
        final TextView allCoinText = (TextView) dialog.findView(R.id.tv_all_coin);
        View close = dialog.findView(R.id.iv_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        View watchView = dialog.findView(R.id.tv_watch);
        watchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinView.this.requestVerify();
            }
        });
        View closeView = dialog.findView(R.id.tv_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        descText.setText("当天累计兑换超" + day_steps + "步，需观看视频才能兑换");
        Subscription subscription = dataManager.getApi().get("/api/gold/yesterday-rate").subscribe(new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                handleYesterdayRate((String) o);
            }

            public void handleYesterdayRate(String response) {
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
        dataManager.getSubscriptions().add(subscription);
        dialog.show();
    }

    /**
     * Sets the display text from the bean's show field, then the countdown state from its surplus.
     */
    public void setBean(RandomCoinBean.RandBean coinBean) {
        this.coinBean = coinBean;
        if (coinText != null) {
            coinText.setText(coinBean.getShow());
        }
        updateCoinState(coinBean);
    }

    /**
     * With a surplus above zero, the remaining seconds show through TimeUtils.formatSeconds on the
     * unable background. With zero or less, the countdown hides and the normal coin background
     * returns.
     */
    private void updateCoinState(RandomCoinBean.RandBean coinBean) {
        if (coinBean.getSurplus() > 0) {// 还不能领取
            coinTimeText.setVisibility(VISIBLE);
            coinTimeText.setText(TimeUtils.formatSeconds(coinBean.getSurplus()));
            coinText.setBackgroundResource(R.drawable.ic_coin_unable);
        } else {
            coinTimeText.setVisibility(GONE);
            coinText.setBackgroundResource(R.drawable.ic_coin);
        }
    }

    /**
     * The callback is registered on the shared AdReportUtil before the video opens. Success runs
     * the exchange with the watched flag, close dismisses the dialog, and failure does nothing.
     */
    private void requestVerify() {
        AdReportUtil.getInstance().setCallback(new AdReportUtil.DialogCallback() {
            @Override
            public void onSuccess() {
                exchangeStep(true);
            }

            @Override
            public void onClose() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure() {

            }
        });
        AdReportUtil.getInstance().openRewardVideo(dataManager, getContext(), AppConstants.EXCHANGE_STIMULATE);
    }

    /**
     * X moves -6→6→-6 px over 1500 ms and Y moves -3→3→-3 px over 1000 ms, both repeating in
     * reverse until the view is detached. The combined motion repeats every 3000 ms. Each animator
     * starts at once and again through the delayed set.
     */
    private void startShakeAnimation(View view, int delay) {
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator shakeX = ObjectAnimator.ofFloat(view, "translationX", -6f, 6f, -6f);
        shakeX.setDuration(1500);
        shakeX.setRepeatCount(ObjectAnimator.INFINITE);
        shakeX.setRepeatMode(ObjectAnimator.REVERSE);
        shakeX.start();
        animators.add(shakeX);
        ObjectAnimator shakeY = ObjectAnimator.ofFloat(view, "translationY", -3f, 3f, -3f);
        shakeY.setDuration(1000);
        shakeY.setRepeatCount(ObjectAnimator.INFINITE);
        shakeY.setRepeatMode(ObjectAnimator.REVERSE);
        shakeY.start();
        animators.add(shakeY);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setStartDelay(delay);
        set.start();
        // Kept so that detach and attach can stop and restart the same set.
        shakeAnimation = set;
    }

    /**
     * The children are also cancelled one by one, because each was started on its own. Either can
     * be running while the set is still in its start delay.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shakeAnimation.cancel();
        for (Animator animator : shakeAnimation.getChildAnimations()) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach: the animation that the detach cancelled starts again.
        if (!shakeAnimation.isStarted()) {
            shakeAnimation.start();
        }
    }

    /**
     * The client is stored before setupClick, because every click path sends requests through it.
     */
    public void setDataManage(AdApiClient dataManage) {
        this.dataManager = dataManage;
        setupClick();
    }

    /**
     * Each call takes one second off. For example, a surplus of 2 becomes 1 and the countdown text
     * is redrawn; at 1 to 0 the coin switches to the claimable background. A null bean or a
     * surplus of zero leaves everything unchanged.
     */
    public void decrementSurplus() {
        if (coinBean != null && coinBean.getSurplus() > 0) {
            coinBean.setSurplus(coinBean.getSurplus() - 1);
            updateCoinState(coinBean);
        }
    }
}
