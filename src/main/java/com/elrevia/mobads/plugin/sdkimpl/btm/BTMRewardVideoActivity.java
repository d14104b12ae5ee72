/*
 * Shows a full-screen rewarded video ad tied to a coin task. Flow: launch stores the listener and
 * passes the settings in the intent; onCreate builds the views, the player and the SDK managers,
 * then fetches the ad and task in the background; bindAdData fills the views and starts buffering;
 * onPrepared starts playback, the countdown and the progress timer. When the countdown ends, the
 * exposure is reported and the skip button appears. Completion or skip shows the end card, whose
 * close button ends the page. The adShown flag keeps the exposure report and the coin task
 * submission to one each. The videoPrepared and paused flags decide what onPause and onResume may
 * touch.
 */
package com.elrevia.mobads.plugin.sdkimpl.btm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevia.mobads.R;
import com.elrevia.mobads.plugin.config.PluginConfig;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.events.AdErrorNotifier;
import com.elrevia.mobads.plugin.pi.util.DensityUtil;
import com.elrevia.mobads.plugin.pi.util.async.AsyncLoader;
import com.elrevia.mobads.plugin.pi.util.async.AsyncResult;
import com.elrevia.mobads.plugin.pi.util.img.CropTransform;
import com.elrevia.mobads.plugin.pi.util.img.ImageLoader;
import com.elrevia.mobads.plugin.pi.util.img.RoundTransform;
import com.elrevia.mobads.plugin.player.MediaPlayerHelper;
import com.elrevia.mobads.plugin.player.SimpleTextureRenderView;
import com.elrevia.mobads.plugin.sdkimpl.AdSdkImpl;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.reward.VideoTimeCountDownView;
import com.elrevia.mobads.plugin.utils.AnalyticAdEventUtil;
import com.elrevia.mobads.plugin.view.AdLogoView;
import com.elrevia.mobads.stub.callback.IRewardVideoAdListener;
import com.elrevia.mobads.stub.util.AppDownloadService;
import com.elrevia.mobads.stub.util.DownloadAdInfo;
import com.tmsdk.ManagerCreator;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinTask;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * TMSDK Coin任务广告视频页面
 *
 */
public class BTMRewardVideoActivity extends Activity {
    // RewardVideoLauncher的回调
    private static IRewardVideoAdListener adListener;

    // UI
    private View loadingLayout; // 加载层
    /**
     * End-card layer. onCreate hides it so it does not cover the player, and showEndCard makes it
     * visible.
     */
    private View adLayout; // 广告层
    private View adLayoutNormal; // 广告信息、点击区域等
    private ImageView adCloseButton; // 视频结束后出现的关闭按钮
    private ImageView adIconView; // 视频结束后出现的广告logo
    private ImageView adImageView; // 视频结束后出现的广告大图
    private TextView adTitleView; // 视频结束后出现的广告标题
    private TextView adDescView; // 视频结束后出现的广告描述
    private TextView adClickButton; // 视频结束后出现的广告按钮

    // 浮层广告
    private TextView floatAdButton; // 浮层广告的按钮
    private TextView floatAdDescView; // 浮层广告描述
    private TextView floatAdTitleView; // 浮层广告标题
    private ImageView floatAdIconView; // 浮层广告logo
    /**
     * Overlay shown while the video plays. It stays GONE until onPrepared and is hidden again by
     * hideFloatAd.
     */
    private View floatAdView; // 浮层广告、视频的进度和控制

    private ImageView voiceButton; // 声音按钮
    private MediaPlayer mediaPlayer; // 播放器
    private SimpleTextureRenderView videoView; // 视频画面
    private VideoTimeCountDownView countDownView; // 时间和进度控制
    /**
     * Skip button. bindAdData hides it, and the countdown's onFinish reveals it.
     */
    private View videoCloseView; // 播放中间显示的关闭按钮

    // 广告数据
    private StyleAdEntity adEntity;

    // TMSDK
    private AdManager adManager;
    private CoinManager coinManager;
    /**
     * Wraps the coin and ad managers. It is used both to fetch the ad with its task and to submit
     * the task after exposure.
     */
    private CoinTaskService coinLoader;
    private CoinTask coinTask;

    // 参数
    private String accountId;
    private String loginKey;

    // Timer
    private Timer progressTimer;

    /**
     * Set by onPause and cleared by onResume, so onResume restarts playback only after a real
     * pause.
     */
    private boolean paused = false; // 暂停状态
    /**
     * True only while the prepared video is playing: onPrepared sets it last, and hideFloatAd
     * clears it once playback is stopped. onPause and onResume check it.
     */
    private boolean videoPrepared = false; // 视频缓存完成

    // 防止内存泄露
    private final WeakReference<BTMRewardVideoActivity> activityRef = new WeakReference<BTMRewardVideoActivity>(this);
    /**
     * Milliseconds read from the intent, default 0. onPrepared uses it as the countdown length
     * when it is positive and no longer than the video.
     */
    private int videoCloseShowDelay; // 关闭按钮显示延迟
    /**
     * Countdown length in milliseconds: either the delay above or the full video length.
     */
    private int videoDuration; // 播放最长时间
    /**
     * Set on the first exposure report so that a later call from either path returns early.
     */
    private boolean adShown = false; // 广告展现已上报

    // 点击位置
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    /**
     * Only ever 1 or 0. toggleMute flips it, and the same value goes to both channels.
     */
    private float volume = 1; // 声音

    /**
     * 启动广告
     *
     * @param context              上下文
     * @param videoCloseShowDelay  显示关闭按钮延迟
     * @param accountId            账号id
     * @param loginKey             登录Key
     * @param btmRewardVideoAdLsn  回调
     */
    public static void launch(Context context, int videoCloseShowDelay, String accountId, String loginKey, IRewardVideoAdListener btmRewardVideoAdLsn) {
        // The listener cannot travel in the intent, so it is kept in the static field. A later
        // launch replaces it, and onDestroy clears it. FLAG_ACTIVITY_NEW_TASK is needed when the
        // context is not an Activity.
        try {
            adListener = btmRewardVideoAdLsn;
            Intent intent = new Intent(context, BTMRewardVideoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("videoCloseShowDelay", videoCloseShowDelay);
            intent.putExtra("accountId", accountId);
            intent.putExtra("loginKey", loginKey);
            context.startActivity(intent);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * Receives the fetch result from onPostExecute. A null result, a failed result, a missing ad
     * or task, or an empty video URL each end the page through finishWithError. Otherwise it fills
     * the overlay and the end card, wires the click, touch, countdown and player listeners, and
     * only then starts buffering, so every player callback has a listener in place.
     */
    private void bindAdData(AsyncResult<Pair<StyleAdEntity, CoinTask>> result) {
        // 显示错误提示
        if (result == null) {
            finishWithError(null);
            return;
        }
        if (result.isFailed()) {
            finishWithError(result.getMessage());
            return;
        }
        Pair<StyleAdEntity, CoinTask> data = result.getData();
        // 显示错误提示
        if (data == null || data.first == null || data.second == null) {
            finishWithError("btm ad data is null.");
            return;
        }

        // 绑定广告数据
        adEntity = data.first;
        coinTask = data.second;

        // 非法判断
        if (TextUtils.isEmpty(adEntity.mVideoUrl)) {
            finishWithError("btm mVideoUrl is null.");
            return;
        }

        // -------------------------视频上浮层-------------------------

        // 浮层广告的icon
        if (TextUtils.isEmpty(adEntity.mIconUrl)) {
            floatAdIconView.setVisibility(View.GONE);
        } else {
            floatAdIconView.setVisibility(View.VISIBLE);
            // Same 10dp rounded icon as the end card below; an empty URL hides the view instead.
            ImageLoader.load(adEntity.mIconUrl, floatAdIconView, new RoundTransform(DensityUtil.dp2px(10.0F), 0));
        }

        // 浮层广告标题
        if (TextUtils.isEmpty(adEntity.mSubTitle)) {
            floatAdTitleView.setVisibility(View.GONE);
        } else {
            floatAdTitleView.setVisibility(View.VISIBLE);
            floatAdTitleView.setText(adEntity.mSubTitle);
        }

        // 浮层广告描述
        if (TextUtils.isEmpty(adEntity.mMainTitle)) {
            floatAdDescView.setVisibility(View.GONE);
        } else {
            floatAdDescView.setVisibility(View.VISIBLE);
            floatAdDescView.setText(adEntity.mMainTitle);
        }

        // 按钮文字
        if (adEntity.mAdType == StyleAdEntity.AD_TYPE.H5) {
            floatAdButton.setText("打开");
            adClickButton.setText("点击打开");
        } else if (adEntity.mAdType == StyleAdEntity.AD_TYPE.APP) {
            floatAdButton.setText("下载");
            adClickButton.setText("点击下载");
        }

        // 浮层广告的点击事件
        floatAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdShown(); // 广告展现上报
                onAdClick(); // 开始下载
            }
        });

        // Returns false so the click listener above still receives the gesture. It only records
        // the press and release coordinates into the fields shared with the end-card touch
        // listener.
        floatAdView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //用户按下动作
                        downX = event.getX();
                        downY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:   //用户抬起动作
                        upX = event.getX();
                        upY = event.getY();
                        break;
                }
                return false;
            }
        });
        // -------------------------视频结束后的落地页-------------------------

        // 落地页的icon
        if (TextUtils.isEmpty(adEntity.mIconUrl)) {
            adIconView.setVisibility(View.GONE);
        } else {
            adIconView.setVisibility(View.VISIBLE);
            ImageLoader.load(adEntity.mIconUrl, adIconView, new RoundTransform(DensityUtil.dp2px(10.0F), 0));
        }

        // 落地页大图
        if (TextUtils.isEmpty(adEntity.mBigPicUrl)) {
            adImageView.setVisibility(View.GONE);
        } else {
            adImageView.setVisibility(View.VISIBLE);
            ImageLoader.load(adEntity.mBigPicUrl, adImageView, new CropTransform());
        }

        // 落地页标题
        if (TextUtils.isEmpty(adEntity.mSubTitle)) {
            adTitleView.setVisibility(View.GONE);
        } else {
            adTitleView.setVisibility(View.VISIBLE);
            adTitleView.setText(adEntity.mSubTitle);
        }

        // 落地页描述
        if (TextUtils.isEmpty(adEntity.mMainTitle)) {
            adDescView.setVisibility(View.GONE);
        } else {
            adDescView.setVisibility(View.VISIBLE);
            adDescView.setText(adEntity.mMainTitle);
        }

        // 声音开关
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMute();
            }
        });

        // 常用广告点击按钮
        adClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClick(); // 开始下载
            }
        });

        // 进入落地页时点击事件
        adLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //用户按下动作
                        downX = event.getX();
                        downY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:   //用户抬起动作
                        upX = event.getX();
                        upY = event.getY();
                        break;
                }
                return false;
            }
        });

        // 落地页关闭按钮
        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only close path wired here: the listener hears onAdClosed, then the page
                // finishes.
                AdErrorNotifier.onAdClosed(adListener); // 关闭广告
                finish(); // 结束界面
            }
        });

        // -------------------------播放中间的关闭按钮-------------------------

        videoCloseView.setVisibility(View.GONE);
        // Skipping shows the end card, which also stops playback and the timer, and then tells the
        // listener the video was interrupted.
        videoCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEndCard(); // 显示落地页
                AdErrorNotifier.onVideoInterrupt(adListener); // 跳过视频
                hideFloatAd(); // 隐藏浮窗
            }
        });

        // -------------------------设置播放器-------------------------

        countDownView.setListener(new VideoTimeCountDownView.TimeCountDownListener() {
            // Reaching zero counts as the exposure and reveals the skip button. The video itself
            // keeps playing until it completes or is skipped.
            @Override
            public void onFinish() {
                countDownView.setVisibility(View.INVISIBLE);
                countDownView.stop();
                onAdShown(); // 广告展现上报
                videoCloseView.setVisibility(View.VISIBLE); // 显示关闭按钮
            }
        });

        // Any playback error notifies the listener with the error code as text and closes the
        // page; onDestroy then releases the player.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AdErrorNotifier.onError(adListener, "播放失败", "" + what); // 发送播放错误
                BTMRewardVideoActivity.this.finish(); // 关闭页面
                // Returning true keeps MediaPlayer from also calling the completion listener.
                return true;
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Chooses the countdown length. Example: a 15000 ms delay on a 30000 ms video
                // gives 15000, so the skip button appears after 15 seconds. A delay of 0 or 40000
                // gives the full 30000. A result of 0 or less closes the page.
                try {
                    // 获得视频时间
                    int videoDuration = MediaPlayerHelper.getDuration(player);
                    // 获得播放时间
                    if (BTMRewardVideoActivity.this.videoCloseShowDelay > 0 //
                            && BTMRewardVideoActivity.this.videoCloseShowDelay <= videoDuration) {
                        BTMRewardVideoActivity.this.videoDuration = BTMRewardVideoActivity.this.videoCloseShowDelay;
                    } else {
                        BTMRewardVideoActivity.this.videoDuration = videoDuration;
                    }
                    // 校验视频时间
                    if (BTMRewardVideoActivity.this.videoDuration <= 0) {
                        BTMRewardVideoActivity.this.finish(); // 关闭界面
                        return;
                    }
                    // Playback starts before the overlay and the countdown are shown, and the
                    // loading layer is hidden here as well.
                    MediaPlayerHelper.start(mediaPlayer); // 开始播放
                    floatAdView.setVisibility(View.VISIBLE); // 显示视频上浮层
                    loadingLayout.setVisibility(View.GONE); // 隐藏加载层
                    AdErrorNotifier.onVideoStart(adListener); // 视频缓冲完成
                    // setTime takes whole seconds, for example 15000 / 1000 = 15, while
                    // setDuration keeps the milliseconds.
                    countDownView.setTime(BTMRewardVideoActivity.this.videoDuration / 1000, 0); // 设置时间
                    countDownView.setDuration(BTMRewardVideoActivity.this.videoDuration); // 设置时间
                    countDownView.start(); // 开始倒计时
                    startProgressTimer(); // 开始播放计时
                    // Set last, so a pause that arrives while buffering leaves the unstarted
                    // player alone.
                    videoPrepared = true;
                } catch (Throwable t) {
                    ErrorReporter.report(t);
                }
            }
        });

        // Natural completion stops the timer, shows the end card, then notifies the listener. The
        // end card path also calls stop on the finished player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                stopProgressTimer(); // 停止进度计时
                showEndCard(); // 显示落地页
                AdErrorNotifier.onVideoEnd(adListener); // 视频播放完成
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int videoWidth, int videoHeight) {
                // 视频尺寸改变时自动调整
                try {
                    // Reads the size back from the player rather than from the callback arguments,
                    // and passes it on only when isValidSize accepts it.
                    int width = MediaPlayerHelper.getVideoWidth(mediaPlayer);
                    int height = MediaPlayerHelper.getVideoHeight(mediaPlayer);
                    if (MediaPlayerHelper.isValidSize(width, height)) {
                        videoView.setVideoSize(width, height); // 设置视频画面大小
                    }
                } catch (Throwable t) {
                    ErrorReporter.report(t);
                }
            }
        });

        // -------------------------播放准备-------------------------

        // 设置播放地址
        MediaPlayerHelper.setDataSource(mediaPlayer, BTMRewardVideoActivity.this, adEntity.mVideoUrl);
        // 开始缓存
        MediaPlayerHelper.prepareAsync(mediaPlayer);
    }

    /**
     * msg may be null when the intent is missing or the fetch returned nothing; the listener then
     * receives a null message.
     */
    private void finishWithError(String msg) {
        AdErrorNotifier.onError(adListener, msg, ""); // 没有广告，或失败
        finish(); // 关闭界面
    }

    /**
     * 广告展现上报
     */
    private void onAdShown() {
        // 防止多次上报
        if (adEntity == null || adShown) {
            return;
        }
        // The flag is set before reporting, so the countdown's onFinish and the overlay click
        // cannot both report.
        adShown = true; // 设置标志位

        // 展现上报
        AdErrorNotifier.onAdExpose(adListener); // 广告显示
        RewardAdReporter.reportDisplay(adManager, adEntity); // 广告展现上报

        // 提交任务
        new AsyncLoader<Void>() {
            // Submits the coin task through AsyncLoader after notifying the listener and reporting
            // the display. If the reference has been cleared, nothing is submitted.
            @Override
            protected Void doInBackground() {
                BTMRewardVideoActivity activity = activityRef.get();
                if (activity == null) {
                    return null;
                }
                activity.reportCoinTask();
                return null;
            }
        }.execute();
    }

    /**
     * 启动任务
     */
    private void reportCoinTask() {
        // 没有任务
        if (coinTask == null) {
            // Submits just the one task fetched with the ad, using the account id and login key
            // from the intent.
            return;
        }
        // 开始任务
        coinLoader.submitTasks(accountId, loginKey, Collections.singletonList(coinTask));
    }

    /**
     * 广告点击上报
     */
    private void onAdClick() {
        // Notifies the listener and reports the click, then acts by ad type. H5 opens the jump
        // URL. APP hands the package and download URL to the download service. Any other type is
        // only reported.
        if (adEntity == null) {
            return;
        }

        AdErrorNotifier.onAdClick(adListener); // 广告点击
        RewardAdReporter.reportClick(adManager, adEntity); // 广告点击上报

        if (adEntity.mAdType == StyleAdEntity.AD_TYPE.H5) {
            // 打开落地页
            AnalyticAdEventUtil.openLandingPage(adEntity.mJumpUrl, null, null);
        } else if (adEntity.mAdType == StyleAdEntity.AD_TYPE.APP) {
            // 进入下载
            DownloadAdInfo downloadInfo = new DownloadAdInfo();
            downloadInfo.pkgname = adEntity.mPkgName;
            downloadInfo.downloadUrl = adEntity.mDownloadUrl;
            // Maps each download stage to its report. The install start has no report.
            downloadInfo.listener = new AppDownloadService.DownloadLsn() {
                @Override
                public void onDownloadStart() {
                    RewardAdReporter.reportDownloadStart(adManager, adEntity);
                }

                @Override
                public void onDownloadEnd(String downloadPath) {
                    RewardAdReporter.reportDownloadSucceed(adManager, adEntity, downloadPath);
                }

                @Override
                public void onInstallStart() {
                }

                @Override
                public void onInstallEnd() {
                    RewardAdReporter.reportInstall(adManager, adEntity);
                }

                @Override
                public void onActiveApp() {
                    RewardAdReporter.reportActive(adManager, adEntity);
                }
            };
            // 开始下载/安装
            AppDownloadService.getINS().downloadAd(downloadInfo);
        }
    }

    /**
     * 请求广告数据
     *
     * @return 广告数据
     */
    private AsyncResult<Pair<StyleAdEntity, CoinTask>> requestAdData() {
        // Runs in the background loader. The task type comes from the plugin configuration.
        return coinLoader.fetchTaskAd(accountId, loginKey, PluginConfig.getInstance().getVideoTaskType());
    }

    /**
     * 开始播放计时
     */
    private void startProgressTimer() {
        // Does nothing if a timer already exists. The task first runs after 1 s and then every 1 s
        // on the Timer's own thread. The flags live in the task, so each milestone is logged at
        // most once per timer.
        if (progressTimer != null) {
            return;
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            // 已经发送过的进度
            boolean reported25 = false;
            boolean reported50 = false;
            boolean reported75 = false;

            public void run() {
                try {
                    // The float cast avoids integer division. For example, 8000 / 30000 as ints is
                    // 0, but as a float it is about 0.27, which passes the 25% check.
                    double progress = (float) MediaPlayerHelper.getCurrentPosition(mediaPlayer)
                            / MediaPlayerHelper.getDuration(mediaPlayer);
                    // 进度通报
                    if (progress > 0.25 && !reported25) {
                        AdSdkImpl.LoggerHolder.getLogger().log("send video play 25%.");
                        reported25 = true;
                    }
                    if (progress > 0.5 && !reported50) {
                        AdSdkImpl.LoggerHolder.getLogger().log("send video play 50%.");
                        reported50 = true;
                    }
                    if (progress > 0.75 && !reported75) {
                        AdSdkImpl.LoggerHolder.getLogger().log("send video play 75%.");
                        reported75 = true;
                    }
                } catch (Throwable t) {
                    ErrorReporter.report(t);
                }
            }
        }, 1000, 1000);
    }

    /**
     * 停止播放计时
     */
    private void stopProgressTimer() {
        // cancel stops further ticks, and nulling the field lets a later startProgressTimer create
        // a new timer.
        if (progressTimer == null) {
            return;
        }
        progressTimer.cancel();
        progressTimer = null;
    }

    private void toggleMute() {
        try {
            // The 0.5 threshold splits the only two values, 0 and 1: from 1 the player is muted,
            // from 0 the sound goes back to full.
            if (volume > 0.5f) { // 改为静音
                volume = 0f;
                voiceButton.setImageResource(R.drawable.srsc_ad_sdk_mute);
            } else { // 改为声音
                volume = 1f;
                voiceButton.setImageResource(R.drawable.srsc_ad_sdk_sound);
            }
            MediaPlayerHelper.setVolume(mediaPlayer, volume, volume);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * 显示落地页
     */
    private void showEndCard() {
        // Hides the overlay through hideFloatAd, which also stops playback, then shows the ad
        // details and tints the close button white.
        try {
            adLayout.setVisibility(View.VISIBLE); // 显示落地页布局
            hideFloatAd();
            adLayoutNormal.setVisibility(View.VISIBLE); // 显示广告信息
            adCloseButton.setColorFilter(Color.WHITE); // 修改关闭按钮颜色
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * 隐藏浮窗
     */
    private void hideFloatAd() {
        try {
            // Besides hiding the overlay, this stops the timer and the playback, so onPause and
            // onResume leave the stopped player alone. It is used by skip, by the end card and by
            // onDestroy.
            floatAdView.setVisibility(View.GONE); // 隐藏浮层
            stopProgressTimer(); // 停止进度计时
            MediaPlayerHelper.stop(mediaPlayer); // 停止播放
            videoPrepared = false;
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * 根据屏幕方向修改广告布局
     */
    private void updateLayoutParams() {
        // Portrait spans the width minus 20dp margins on each side, 39dp above the bottom.
        // Landscape uses a 300dp-wide box at the bottom right. Any other value, including -99,
        // leaves the current layout unchanged.
        try {
            // 查询屏幕方向
            int orientation = getScreenOrientation();
            FrameLayout.LayoutParams layoutParams = null;
            // 竖屏
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = layoutParams.rightMargin = DensityUtil.dp2px(20.0F);
                layoutParams.bottomMargin = DensityUtil.dp2px(39.0F);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                floatAdView.setLayoutParams(layoutParams);
            }
            // 横屏
            else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(300.0F), FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = layoutParams.rightMargin = DensityUtil.dp2px(20.0F);
                layoutParams.bottomMargin = DensityUtil.dp2px(39.0F);
                layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                floatAdView.setLayoutParams(layoutParams);
            }
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * 获得当前屏幕方向
     *
     * @return 屏幕方向，无配置时为-99
     */
    private int getScreenOrientation() {
        // Returns -99 when there is no configuration, so updateLayoutParams applies neither
        // layout.
        Configuration config = getResources().getConfiguration();
        if (config == null) {
            return -99;
        }
        return config.orientation;
    }

    // -------------------------Activity Lifecycle-------------------------

    @Override
    public void onBackPressed() {
    }

    /**
     * Places the overlay again for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutParams();
    }

    /**
     * Order matters. The window feature is requested before setContentView, and the ad manager is
     * initialised before CoinTaskService receives it. The player and views exist before the intent
     * is checked, so an early finish still leaves onDestroy something to release. Any exception
     * reports an error to the listener and ends the page.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // 全屏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Full screen with no title bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // 设置内容
            setContentView(R.layout.srsc_ad_sdk_activity_btm_reward_video);

            // 初始化TMSDK组件
            adManager = ManagerCreator.getManager(AdManager.class);
            adManager.init();
            coinManager = ManagerCreator.getManager(CoinManager.class);
            coinLoader = new CoinTaskService(coinManager, adManager);

            // 初始化mediaPlayer
            mediaPlayer = new MediaPlayer();
            MediaPlayerHelper.setVolume(mediaPlayer, volume, volume);

            // 绑定控件
            adLayout = findViewById(R.id.adLayout);
            adCloseButton = (ImageView) findViewById(R.id.adClose);
            adLayout.setVisibility(View.GONE); // 隐藏页面，防止覆盖播放器
            videoView = (SimpleTextureRenderView) findViewById(R.id.videoView);
            countDownView = (VideoTimeCountDownView) findViewById(R.id.videoProgress);
            videoCloseView = findViewById(R.id.videoClose);
            adIconView = (ImageView) findViewById(R.id.adIcon);
            adImageView = (ImageView) findViewById(R.id.adImage);
            adTitleView = (TextView) findViewById(R.id.adTitle);
            adDescView = (TextView) findViewById(R.id.adDesc);
            adClickButton = (TextView) findViewById(R.id.adClickBt);
            voiceButton = (ImageView) findViewById(R.id.videoVoice);
            adLayoutNormal = findViewById(R.id.adLayoutNormal);

            floatAdView = findViewById(R.id.floatAd);
            // The overlay stays hidden until onPrepared starts the video.
            floatAdView.setVisibility(View.GONE);
            floatAdIconView = (ImageView) findViewById(R.id.floatAdIcon);
            floatAdTitleView = (TextView) findViewById(R.id.floatAdTitle);
            floatAdDescView = (TextView) findViewById(R.id.floatAdDesc);
            floatAdButton = (TextView) findViewById(R.id.floatAdBt);

            loadingLayout = findViewById(R.id.loadingLayout);
            AdLogoView adLogoView = (AdLogoView) findViewById(R.id.adLogo);
            // Both ad logo views show without their icon.
            adLogoView.iconView.setVisibility(View.GONE);
            AdLogoView floatLogoView = (AdLogoView) findViewById(R.id.floatAdLogo);
            floatLogoView.iconView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE); // 显示缓冲中省略号

            // 设置广告布局位置，显示view
            updateLayoutParams();

            // 设置surface
            videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                // A new Surface is set each time the texture becomes available, so rendering
                // resumes after the texture is recreated.
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // 当surface可用时，设置surface为mediaPlayer的渲染载体
                    MediaPlayerHelper.setSurface(mediaPlayer, new Surface(surface));
                }

                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // surface销毁时清除mediaPlayer的渲染载体
                    MediaPlayerHelper.setSurface(mediaPlayer, null);
                    return true; // 由TextureView释放SurfaceTexture
                }

                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });

            // 获得参数
            Intent intent = getIntent();
            // A missing intent ends the page with a null message before any fetch is started.
            if (intent == null) {
                finishWithError(null);  // 关闭界面
                return;
            }
            // 获得关闭按钮显示延迟
            videoCloseShowDelay = intent.getIntExtra("videoCloseShowDelay", 0);

            // 检查key是否存在
            accountId = intent.getStringExtra("accountId");
            loginKey = intent.getStringExtra("loginKey");
            // Both credentials are required, since the fetch and the task submission both use
            // them.
            if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(loginKey)) {
                finishWithError("accountId or loginKey is null");  // 关闭界面
                return;
            }

            // 拉取广告
            new AsyncLoader<AsyncResult<Pair<StyleAdEntity, CoinTask>>>() {
                // The fetch runs off the caller's path. If the reference has been cleared, it
                // returns null, which bindAdData would treat as an error.
                @Override
                protected AsyncResult<Pair<StyleAdEntity, CoinTask>> doInBackground() {
                    BTMRewardVideoActivity activity = activityRef.get();
                    if (activity == null) {
                        return null;
                    }
                    return activity.requestAdData();
                }

                @Override
                protected void onPostExecute(AsyncResult<Pair<StyleAdEntity, CoinTask>> result) {
                    BTMRewardVideoActivity activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }
                    // The loading layer is hidden before binding, so even a failed result removes
                    // it.
                    activity.loadingLayout.setVisibility(View.GONE); // 隐藏缓冲中省略号
                    activity.bindAdData(result); // 显示广告布局
                }
            }.execute();
        } catch (Throwable t) {
            ErrorReporter.report(t);
            AdErrorNotifier.onError(adListener, "exception", ""); // 没有广告
            finish(); // 结束页面
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stopping the timer here keeps its thread from ticking after the page is gone, and the
        // player is released. An exception, such as when onCreate failed before adManager was
        // set, is only logged.
        try {
            // 隐藏浮窗
            hideFloatAd();
            // Release follows hideFloatAd, so the player is stopped before it is freed.
            MediaPlayerHelper.release(mediaPlayer);
            // 销毁回调
            adListener = null;
            // 销毁TMSDK组件
            adManager.release();
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback and the countdown are paused only while the video is actually playing. Before
        // preparation or after the end card nothing is paused, and the flag is still set.
        if (videoPrepared) {
            // 暂停播放
            MediaPlayerHelper.pause(mediaPlayer);
            // 暂停倒计时
            countDownView.pause();
        }

        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: leaving mid-video pauses the video at its position, and returning restarts the
        // player and countdown from there. Once the end card is showing, videoPrepared is false,
        // so nothing restarts.
        if (videoPrepared && paused) {
            // 开始播放
            MediaPlayerHelper.start(mediaPlayer);
            // 恢复倒计时
            countDownView.start();
        }

        paused = false;
    }
}
