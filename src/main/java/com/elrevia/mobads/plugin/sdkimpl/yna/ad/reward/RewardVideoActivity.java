/*
 * Plays a full-screen rewarded video ad described by a JSON payload, then shows an end card and
 * reports progress, clicks and closes to tracking URLs and a listener. launch stores the listener
 * in a static field and passes the JSON and close delay through the intent; onCreate parses them,
 * binds the views and wires up the player. Preparation starts from the surface-ready callback.
 * Once prepared, playback, a countdown and a one-second quartile timer start; the countdown
 * reveals a skip control, and both skipping and completion lead to showEndCard, which releases the
 * player. Touch listeners fill shared coordinate fields that the click handlers copy into each
 * click report.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna.ad.reward;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevia.mobads.R;
import com.elrevia.mobads.plugin.events.AdErrorNotifier;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.c.EventTracker;
import com.elrevia.mobads.plugin.pi.util.DensityUtil;
import com.elrevia.mobads.plugin.pi.util.ScreenUtil;
import com.elrevia.mobads.plugin.pi.util.img.CropTransform;
import com.elrevia.mobads.plugin.pi.util.img.ImageLoader;
import com.elrevia.mobads.plugin.pi.util.img.RoundTransform;
import com.elrevia.mobads.plugin.player.MediaPlayerHelper;
import com.elrevia.mobads.plugin.player.SimpleTextureRenderView;
import com.elrevia.mobads.plugin.sdkimpl.AdSdkImpl;
import com.elrevia.mobads.plugin.sdkimpl.h5.H5WebView;
import com.elrevia.mobads.plugin.utils.AnalyticAdEventUtil;
import com.elrevia.mobads.plugin.view.AdLogoView;
import com.elrevia.mobads.stub.callback.IRewardVideoAdListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardVideoActivity extends Activity {
    /**
     * Static so launch can hand it to the activity instance it starts; the callbacks in this class
     * read it, and onDestroy sets it back to null.
     */
    private static IRewardVideoAdListener rewardAdListener;

    /**
     * Whole ad JSON from the intent; supplies the title, description, icon, interaction type,
     * landing page and the show and click tracking arrays.
     */
    private JSONObject adData;
    /**
     * The "rewardvideo" object inside adData; holds the video URL, the end-card content and the
     * tracking URL arrays keyed by playback event name. onCreate finishes the activity when it is
     * missing, so later code reads it without a null check.
     */
    private JSONObject rewardData;

    /**
     * Milliseconds from the intent, default 0; a value from 1 up to the video duration shortens
     * the countdown, and any other value is ignored.
     */
    private int closeShowDelay;
    /**
     * Countdown length in milliseconds, chosen in onPrepared: closeShowDelay when it is positive
     * and no longer than the video, otherwise the full video duration.
     */
    private int displayDuration;

    /**
     * Empty when the JSON has no "endcardhtml"; showEndCard uses that to pick the native end card
     * over the web view.
     */
    private String endCardHtml;

    private MediaPlayer mediaPlayer;
    private SimpleTextureRenderView videoView;
    private View loadingLayout;
    private VideoTimeCountDownView countDownView;
    private View adLayout;
    private View closeView;
    private ImageView voiceView;

    private View floatAd;
    private ImageView floatAdIconView;
    private TextView floatAdTitleView;
    private TextView floatAdDescView;
    private TextView floatAdButton;
    private H5WebView endCardWebView;
    private View endCardNormalLayout;
    private ImageView adIconView;
    private ImageView adImageView;
    private TextView adTitleView;
    private TextView adDescView;
    private TextView adClickButton;
    private ImageView adCloseView;

    /**
     * Non-null only while quartile tracking runs; startProgressTimer and stopProgressTimer use the
     * null check so repeated calls do nothing.
     */
    private Timer progressTimer;

    /**
     * Wall-clock milliseconds copied into every show and click report: responseTime at the start
     * of onCreate, readyTime and showTime at its end.
     */
    private long readyTime, responseTime, showTime;

    /**
     * Either 1 (sound on) or 0 (muted); toggleMute flips between the two and applies the value to
     * both channels.
     */
    private float volume = 1.0f;

    /**
     * Set in onPause and cleared in onResume, so onResume restarts playback only when it follows a
     * pause.
     */
    private boolean paused = false;

    /**
     * Becomes true only after onPrepared starts playback, so pausing or resuming before the video
     * is ready leaves the player and the countdown alone.
     */
    private boolean videoStarted = false;

    // 触摸坐标，点击上报时使用
    private float downX, downY, upX, touchUpY, downRawX, downRawY, upRawX, upRawY;


    /**
     * Keeps the listener, serialises adData into the "rewardAdJson" extra and the delay into
     * "videoCloseShowDelay", then starts the activity. FLAG_ACTIVITY_NEW_TASK lets the context be
     * a non-activity one, such as an application context. Any exception, including one from a null
     * adData, is reported and no activity starts, though the listener has already been stored by
     * then.
     */
    public static void launch(Context context, JSONObject adData, int closeShowDelay, IRewardVideoAdListener listener) {
        try {
            rewardAdListener = listener;

            Intent intent = new Intent(context, RewardVideoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("rewardAdJson", adData.toString());
            intent.putExtra("videoCloseShowDelay", closeShowDelay);

            context.startActivity(intent);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }

    }

    /**
     * Reads the video's pixel size from the player and sets the fitted size on the render view
     * only when MediaPlayerHelper accepts the size as valid; otherwise the view keeps its current
     * size. Runs on video size changes and on configuration changes.
     */
    private void updateVideoSize() {
        try {
            int w = MediaPlayerHelper.getVideoWidth(mediaPlayer);
            int h = MediaPlayerHelper.getVideoHeight(mediaPlayer);

            AdSdkImpl.LoggerHolder.getLogger().log("w:" + w);
            AdSdkImpl.LoggerHolder.getLogger().log("h:" + h);

            if (MediaPlayerHelper.isValidSize(w, h)) {
                Pair<Integer, Integer> fittedSize = MediaPlayerHelper.getFittedSize(w, h);
                videoView.setVideoSize(fittedSize.first, fittedSize.second);

                AdSdkImpl.LoggerHolder.getLogger().log("sizew:" + fittedSize.first);
                AdSdkImpl.LoggerHolder.getLogger().log("sizeh:" + fittedSize.second);
            }
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * Polls once a second, first after one second, on the Timer's own background thread. Progress
     * is position divided by duration in float; for example, 8000 of 30000 ms gives 0.267, which
     * passes 0.25 and sends "firstquartile". The flags belong to this task instance, so each
     * threshold is reported at most once per timer. The checks are independent, so a jump past
     * several thresholds in one tick sends all of them in order.
     */
    private void startProgressTimer() {
        if (progressTimer != null) {
            return;
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {

            boolean played25 = false;
            boolean played50 = false;
            boolean played75 = false;

            @Override
            public void run() {
                try {
                    float p = (float) MediaPlayerHelper.getCurrentPosition(mediaPlayer) /
                            (float) MediaPlayerHelper.getDuration(mediaPlayer);

                    if (p > 0.25) {
                        if (!played25) {
                            AdSdkImpl.LoggerHolder.getLogger().log("send video play 25%.");
                            played25 = true;
                            EventTracker.getInstance().report(rewardData.optJSONArray("firstquartile"));
                        }
                    }

                    if (p > 0.5) {
                        if (!played50) {
                            AdSdkImpl.LoggerHolder.getLogger().log("send video play 50%.");
                            played50 = true;
                            EventTracker.getInstance().report(rewardData.optJSONArray("midpoint"));
                        }
                    }

                    if (p > 0.75) {
                        if (!played75) {
                            AdSdkImpl.LoggerHolder.getLogger().log("send video play 75%.");
                            played75 = true;
                            EventTracker.getInstance().report(rewardData.optJSONArray("thirdquartile"));
                        }
                    }
                } catch (Throwable t) {
                    ErrorReporter.report(t);
                }
            }
        }, 1000, 1000);
    }

    /**
     * Does nothing when no timer is running, so onCompletion and stopPlayback can both call it one
     * after the other. cancel stops future ticks, and clearing the field lets startProgressTimer
     * create a new timer.
     */
    private void stopProgressTimer() {
        if (progressTimer == null) {
            return;
        }
        progressTimer.cancel();
        progressTimer = null;
    }

    /**
     * A volume above 0.5 means sound is on, so a tap mutes, swaps the icon and sends the "mute"
     * tracking. Otherwise it restores full volume with no tracking call. The new level is applied
     * to the player after either branch.
     */
    private void toggleMute() {
        try {
            if (volume > 0.5f) {
                volume = 0;
                voiceView.setImageResource(R.drawable.srsc_ad_sdk_mute);
                EventTracker.getInstance().report(rewardData.optJSONArray("mute"));
            } else {
                volume = 1;
                voiceView.setImageResource(R.drawable.srsc_ad_sdk_sound);
            }
            MediaPlayerHelper.setVolume(mediaPlayer, volume, volume);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * Runs after completion or after the skip control is tapped. It reveals the end-card layer and
     * stops playback first. It then uses the native layout when endCardHtml is empty and loads the
     * HTML into the web view otherwise; the close icon is tinted white over the native layout and
     * black over the HTML page. Each call sends "endcardshownotice" and an expose callback.
     */
    private void showEndCard() {
        try {
            adLayout.setVisibility(View.VISIBLE);
            stopPlayback();
            if (TextUtils.isEmpty(endCardHtml)) {
                endCardWebView.setVisibility(View.GONE);
                endCardNormalLayout.setVisibility(View.VISIBLE);
                adCloseView.setColorFilter(Color.WHITE);
            } else {
                adCloseView.setColorFilter(Color.BLACK);
                endCardNormalLayout.setVisibility(View.GONE);
                endCardWebView.setVisibility(View.VISIBLE);
                endCardWebView.loadData(endCardHtml, "text/html", "utf-8");
            }

            EventTracker.getInstance().report(rewardData.optJSONArray("endcardshownotice"));
            AdErrorNotifier.onAdExpose(rewardAdListener);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * Hides the floating ad bar, stops quartile tracking and releases the player through the
     * helper; used by the end card, the skip control and onDestroy.
     */
    private void stopPlayback() {
        try {
            floatAd.setVisibility(View.GONE);

            stopProgressTimer();
            MediaPlayerHelper.release(mediaPlayer);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * In portrait the floating bar takes the full width, centred at the bottom. In landscape its
     * width is limited to the shorter screen side and it is pinned bottom-right; for example, on a
     * 2340×1080 screen it is 1080 px wide. Both keep a 15 dp bottom margin. Any other orientation
     * value, including -99 from getScreenOrientation, leaves the current layout params unchanged.
     */
    private void updateFloatAdLayout() {
        try {
            int orientation = getScreenOrientation();
            /**
             * 竖屏
             */
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                flp.leftMargin = DensityUtil.dp2px(0);
                flp.rightMargin = DensityUtil.dp2px(0);
                flp.bottomMargin = DensityUtil.dp2px(15F);
                flp.gravity = Gravity.BOTTOM | Gravity.CENTER;
                floatAd.setLayoutParams(flp);
            }
            /**
             * 横屏
             */
            else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int adWidth = Math.min(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        adWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                flp.leftMargin = DensityUtil.dp2px(0);
                flp.rightMargin = DensityUtil.dp2px(0);
                flp.bottomMargin = DensityUtil.dp2px(15F);
                flp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                floatAd.setLayoutParams(flp);
            }

        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * Returns -99 when no configuration is available; that value matches no Configuration
     * orientation constant, so callers skip both layout branches.
     */
    private int getScreenOrientation() {
        Configuration configuration = getResources().getConfiguration();
        if (configuration == null) {
            return -99;
        } else {
            return configuration.orientation;
        }
    }

    /**
     * Does not call super, so the back key never closes the activity; it ends through the end-card
     * close button, a player error or one of the early exits in setup.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Re-applies the floating-bar layout for the new orientation and refits the video to the new
     * screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFloatAdLayout();
        updateVideoSize();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Recorded before any parsing, so it marks when the activity began handling the ad.
            responseTime = System.currentTimeMillis();

            // requestWindowFeature has to run before setContentView; together with the fullscreen
            // flag it removes the title bar and status bar for the video.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.srsc_ad_sdk_activity_reward_video);

            final Intent i = getIntent();
            // A missing intent ends the activity without notifying the listener. Unparsable JSON
            // or a missing "rewardvideo" object sends an error callback first, as the outer
            // catch does.
            if (i == null) {
                finish();
                return;
            }
            String dataString = i.getStringExtra("rewardAdJson");
            closeShowDelay = i.getIntExtra("videoCloseShowDelay", 0);

            // A parse failure is only printed, leaving adData null so that the check below sends
            // the error and finishes.
            try {
                adData = new JSONObject(dataString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (adData == null) {
                AdErrorNotifier.onError(rewardAdListener, "reward video is empty", "");
                finish();
                return;
            }
            rewardData = adData.optJSONObject("rewardvideo");
            if (rewardData == null) {
                AdErrorNotifier.onError(rewardAdListener, "reward video is empty", "");
                finish();
                return;
            }

            final String adTitle = adData.optString("title");
            final String adDesc = adData.optString("desc");

            String iconUrl = "";
            // The icon URL comes from the first entry of an "icon" array; when that is absent or
            // empty, "icon" is read as a plain string instead.
            JSONArray icons = adData.optJSONArray("icon");
            if (icons != null && icons.length() > 0) {
                iconUrl = icons.optString(0);
            }
            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = adData.optString("icon");
            }
            final String adIconUrl = iconUrl;

            // optInt gives 0 when the key is missing, which selects the open labels below.
            final int interaction = adData.optInt("interaction");

            final String icon = rewardData.optString("endcardicon");
            final String title = rewardData.optString("endcardtitle");
            final String desc = rewardData.optString("endcarddesc");
            final String image = rewardData.optString("endcardimage");

            endCardHtml = rewardData.optString("endcardhtml");

            adLayout = findViewById(R.id.adLayout);
            adCloseView = (ImageView) findViewById(R.id.adClose);

            // The end-card layer starts hidden; showEndCard is the only place that makes it
            // visible.
            adLayout.setVisibility(View.GONE);

            videoView = (SimpleTextureRenderView) findViewById(R.id.videoView);
            countDownView = (VideoTimeCountDownView) findViewById(R.id.videoProgress);
            closeView = findViewById(R.id.videoClose);

            adIconView = (ImageView) findViewById(R.id.adIcon);
            adImageView = (ImageView) findViewById(R.id.adImage);
            adTitleView = (TextView) findViewById(R.id.adTitle);
            adDescView = (TextView) findViewById(R.id.adDesc);
            adClickButton = (TextView) findViewById(R.id.adClickBt);
            voiceView = (ImageView) findViewById(R.id.videoVoice);
            endCardWebView = (H5WebView) findViewById(R.id.adLayoutWebView);



            endCardNormalLayout = findViewById(R.id.adLayoutNormal);

            floatAd = findViewById(R.id.floatAd);
            // The floating bar stays hidden until onPrepared starts playback.
            floatAd.setVisibility(View.GONE);
            floatAdIconView = (ImageView) findViewById(R.id.floatAdIcon);
            floatAdTitleView = (TextView) findViewById(R.id.floatAdTitle);
            floatAdDescView = (TextView) findViewById(R.id.floatAdDesc);
            floatAdButton = (TextView) findViewById(R.id.floatAdBt);

            loadingLayout = findViewById(R.id.loadingLayout);

            // Both logo views show only their title, and the floating bar's logo gets 10 dp of
            // horizontal padding.
            AdLogoView adLogo = (AdLogoView) findViewById(R.id.adLogo);
            adLogo.iconView.setVisibility(View.GONE);
            AdLogoView floatAdLogo = (AdLogoView) findViewById(R.id.floatAdLogo);
            floatAdLogo.iconView.setVisibility(View.GONE);
            floatAdLogo.titleView.setPadding(DensityUtil.dp2px(10), floatAdLogo.titleView.getPaddingTop(), DensityUtil.dp2px(10),
                    floatAdLogo.titleView.getPaddingBottom());

            loadingLayout.setVisibility(View.VISIBLE);

            // The player gets its volume and data source here, but preparation waits until the
            // texture surface exists.
            mediaPlayer = new MediaPlayer();
            MediaPlayerHelper.setVolume(mediaPlayer, volume, volume);//声音大小设置
            MediaPlayerHelper.setDataSource(mediaPlayer, this, rewardData.optString("video"));

            videoView.setAspectRatio(2);
            videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // Preparation starts only once a surface exists, so onPrepared always has
                    // somewhere to render; each texture the view provides gets a new Surface.
                    MediaPlayerHelper.setSurface(mediaPlayer, new Surface(surface));
                    MediaPlayerHelper.prepareAsync(mediaPlayer);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // The surface is detached so the player stops drawing into a texture that is
                    // being torn down; returning true lets the view release the texture.
                    MediaPlayerHelper.setSurface(mediaPlayer, null);

                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });

            updateFloatAdLayout();

            if (TextUtils.isEmpty(adIconUrl)) {
                floatAdIconView.setVisibility(View.GONE);
            } else {
                floatAdIconView.setVisibility(View.VISIBLE);
                ImageLoader.load(adIconUrl, floatAdIconView, new RoundTransform(DensityUtil.dp2px(10), 0));
            }

            if (TextUtils.isEmpty(adTitle)) {
                floatAdTitleView.setVisibility(View.GONE);
            } else {
                floatAdTitleView.setVisibility(View.VISIBLE);
                floatAdTitleView.setText(adTitle);
            }

            if (TextUtils.isEmpty(adDesc)) {
                floatAdDescView.setVisibility(View.GONE);
            } else {
                floatAdDescView.setVisibility(View.VISIBLE);
                floatAdDescView.setText(adDesc);
            }

            // Interaction types 2 and 3 get download labels on both buttons; all other values,
            // including a missing field, get open labels.
            if (interaction == 2 || interaction == 3) {
                floatAdButton.setText("下载");
                adClickButton.setText("点击下载");
            } else {
                floatAdButton.setText("打开");
                adClickButton.setText("点击打开");
            }

            // A tap on the floating bar notifies the listener, then opens the landing page and
            // sends the click tracking. Both carry the bar's size, the last recorded touch
            // coordinates and the three timestamps.
            floatAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdErrorNotifier.onAdClick(rewardAdListener);
                    AnalyticAdEventUtil.EXT ext = AnalyticAdEventUtil.newExt()
                            ._adviewW(v.getWidth())
                            ._adviewH(v.getHeight())
                            ._downX(downX)
                            ._downY(downY)
                            ._upX(upX)
                            ._upY(touchUpY)
                            ._downXraw(downRawX)
                            ._downYraw(downRawY)
                            ._upXraw(upRawX)
                            ._upYraw(upRawY)
                            ._clickTime(System.currentTimeMillis())
                            ._readyTime(readyTime)
                            ._responseTime(responseTime)
                            ._showTime(showTime);
                    AnalyticAdEventUtil.openLandingPage(adData.optString("landingpage"), adData, ext);
                    AnalyticAdEventUtil.reportClick(adData.optJSONArray("clicknotice"), adData, ext);
                }
            });

            // Returning false lets the touch continue to the click listener, so one tap records
            // its coordinates here and also fires the click above. floatAd and adLayout write the
            // same fields, so a report carries whichever touch came last.
            floatAd.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            touchUpY = event.getY();
                            upRawX = event.getRawX();
                            upRawY = event.getRawY();
                            break;
                    }

                    return false;
                }
            });

            if (TextUtils.isEmpty(icon)) {
                adIconView.setVisibility(View.GONE);
            } else {
                adIconView.setVisibility(View.VISIBLE);
                ImageLoader.load(icon, adIconView, new RoundTransform(DensityUtil.dp2px(7), 0));
            }

            if (TextUtils.isEmpty(image)) {
                adImageView.setVisibility(View.GONE);
            } else {
                adImageView.setVisibility(View.VISIBLE);
                ImageLoader.load(image, adImageView, new CropTransform());
            }

            if (TextUtils.isEmpty(title)) {
                adTitleView.setVisibility(View.GONE);
            } else {
                adTitleView.setVisibility(View.VISIBLE);
                adTitleView.setText(title);
            }

            if (TextUtils.isEmpty(desc)) {
                adDescView.setVisibility(View.GONE);
            } else {
                adDescView.setVisibility(View.VISIBLE);
                adDescView.setText(desc);
            }

            // Navigation inside the end-card page triggers no tracking and no callback.
            endCardWebView.setListener(new H5WebView.NavigationListener() {
                @Override
                public void onNavigate() {
                }
            });

            // 静音/开声操作
            voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMute();
                }
            });

            // 打开点击
            adClickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdErrorNotifier.onAdClick(rewardAdListener);
                    // Builds the same report as the floating bar, but sized from the whole
                    // end-card layer rather than from the tapped button.
                    AnalyticAdEventUtil.EXT ext = AnalyticAdEventUtil.newExt()
                            ._adviewW(adLayout.getWidth())
                            ._adviewH(adLayout.getHeight())
                            ._downX(downX)
                            ._downY(downY)
                            ._upX(upX)
                            ._upY(touchUpY)
                            ._downXraw(downRawX)
                            ._downYraw(downRawY)
                            ._upXraw(upRawX)
                            ._upYraw(upRawY)
                            ._clickTime(System.currentTimeMillis())
                            ._readyTime(readyTime)
                            ._responseTime(responseTime)
                            ._showTime(showTime);

                    AnalyticAdEventUtil.openLandingPage(adData.optString("landingpage"), adData, ext);
                    AnalyticAdEventUtil.reportClick(adData.optJSONArray("clicknotice"), adData, ext);
                }
            });

            // Records coordinates for touches on the end-card layer; returning false keeps the
            // layer's normal touch handling.
            adLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            touchUpY = event.getY();
                            upRawX = event.getRawX();
                            upRawY = event.getRawY();
                            break;
                    }
                    return false;
                }
            });

            // 广告关闭回调
            adCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends "endcardclosenotice", notifies the listener and ends the activity,
                    // which then runs the onDestroy cleanup.
                    EventTracker.getInstance().report(rewardData.optJSONArray("endcardclosenotice"));
                    AdErrorNotifier.onAdClosed(rewardAdListener);
                    finish();
                }
            });

            // The skip control stays hidden until the countdown finishes.
            closeView.setVisibility(View.GONE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping shows the end card, which also stops playback, then sends
                    // "playclosemid" and an interrupt callback instead of the video-end ones.
                    showEndCard();
                    EventTracker.getInstance().report(rewardData.optJSONArray("playclosemid"));
                    AdErrorNotifier.onVideoInterrupt(rewardAdListener);
                    stopPlayback();
                }
            });

            // The countdown hides itself when it reaches zero and shows the skip control.
            countDownView.setListener(new VideoTimeCountDownView.TimeCountDownListener() {
                @Override
                public void onFinish() {
                    countDownView.setVisibility(View.INVISIBLE);
                    countDownView.stop();
                    closeView.setVisibility(View.VISIBLE);
                }
            });

            // Player errors are passed to the listener with the numeric "what" code as a string,
            // then the activity closes. Returning true keeps MediaPlayer from also invoking the
            // completion listener.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    AdErrorNotifier.onError(rewardAdListener, "播放失败", "" + what);
                    RewardVideoActivity.this.finish();

                    return true;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        // With closeShowDelay 5000 and a 30000 ms video, the countdown lasts 5000
                        // ms; with 0 or 40000 it lasts the full 30000 ms. A result of zero or
                        // less, as from a zero duration, ends the activity without any listener
                        // callback.
                        int videoDuration = MediaPlayerHelper.getDuration(mp);
                        if (closeShowDelay > 0 && closeShowDelay <= videoDuration) {
                            displayDuration = closeShowDelay;
                        } else {
                            displayDuration = videoDuration;
                        }

                        if (displayDuration <= 0) {
                            finish();

                            return;
                        }

                        // Playback, the floating bar and the loading layer change only now, so the
                        // loading view covers the screen during preparation.
                        MediaPlayerHelper.start(mediaPlayer);
                        floatAd.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);

                        EventTracker.getInstance().report(rewardData.optJSONArray("playstart"));
                        AdErrorNotifier.onVideoStart(rewardAdListener);

                        // The countdown runs for displayDuration ms and shows the seconds left,
                        // rounded up: 15500 ms shows as 16, 320 ms as 1.
                        countDownView.setTime(displayDuration / 1000, 0);
                        countDownView.setDuration(displayDuration);
                        countDownView.start();

                        startProgressTimer();
                        // Set last, so an exception earlier in this block leaves it false, and
                        // onPause and onResume then leave the player alone.
                        videoStarted = true;
                    } catch (Throwable t) {
                        ErrorReporter.report(t);
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Stops quartile polling, then shows the end card and sends "playend" and the
                    // end callback; the timer has no 100% step, so completion is reported only
                    // here.
                    stopProgressTimer();
                    showEndCard();
                    EventTracker.getInstance().report(rewardData.optJSONArray("playend"));
                    AdErrorNotifier.onVideoEnd(rewardAdListener);
                }
            });

            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    updateVideoSize();
                }
            });

            readyTime = System.currentTimeMillis();

            showTime = System.currentTimeMillis();

            // No touch has happened yet at this point, so all coordinate fields are still zero;
            // the show report carries them together with the three timestamps.
            AnalyticAdEventUtil.EXT ext = AnalyticAdEventUtil.newExt()
                    ._adviewW(videoView.getWidth())
                    ._adviewH(videoView.getHeight())
                    ._downX(downX)
                    ._downY(downY)
                    ._upX(upX)
                    ._upY(touchUpY)
                    ._downXraw(downRawX)
                    ._downYraw(downRawY)
                    ._upXraw(upRawX)
                    ._upYraw(upRawY)
                    ._clickTime(System.currentTimeMillis())
                    ._readyTime(readyTime)
                    ._responseTime(responseTime)
                    ._showTime(showTime);

            // The show impression goes out once per successful setup, before the video has
            // finished preparing.
            AnalyticAdEventUtil.reportShow(adData.optJSONArray("shownotice"), adData, ext);
        } catch (Throwable t) {
            ErrorReporter.report(t);
            AdErrorNotifier.onError(rewardAdListener, "exception", "");
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the player, clears the static listener so the field no longer holds it once
        // this activity ends, and destroys the end-card web view; failures are reported rather
        // than thrown.
        super.onDestroy();

        try {
            stopPlayback();
            rewardAdListener = null;
            endCardWebView.destroy();
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Before onPrepared nothing is playing, so only the flag changes.
        if (videoStarted) {
            MediaPlayerHelper.pause(mediaPlayer);
            countDownView.pause();
        }

        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume after onCreate sees paused as false and starts nothing; only a resume
        // that follows onPause restarts the player and the countdown.
        if (videoStarted && paused) {
            MediaPlayerHelper.start(mediaPlayer);
            countDownView.start();
        }

        paused = false;
    }

}
