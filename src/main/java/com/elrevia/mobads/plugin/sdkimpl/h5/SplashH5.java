/*
 * A full-screen splash ad: an H5WebView fills the layout, an ad flag sits bottom-right, and a skip
 * label top-right counts down from five. A main-looper Handler drives the countdown one second per
 * step, and its end, skip taps and ad clicks all go out through a single SplashListener. release
 * stops pending countdown messages and destroys the web view, and is what callers use when
 * removing the splash.
 */
package com.elrevia.mobads.plugin.sdkimpl.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrevia.mobads.plugin.pi.util.DensityUtil;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.view.AdFlagView;

public class SplashH5 extends RelativeLayout {

  private final AdFlagView flagView;
  private final WebView    webView;
  /**
   * May be null; each callback checks it first.
   */
  private SplashListener listener;
  // 跳过按钮
  private View           skipView;

  /**
   * Seconds shown on the skip label; reset to 5 when the countdown starts and lowered by the
   * handler.
   */
  private int countdown = 5;

  /**
   * Each message redraws the label, then reschedules itself a second later until countdown reaches
   * 0. Starting at 5 the label shows 5, 4, 3, 2, 1, 0 over five seconds, and the message that
   * shows 0 fires onCountdownFinished once.
   */
  @SuppressLint("HandlerLeak")
  private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      ((TextView) skipView).setText("点击跳过 " + countdown);

      // 未达到 0 就继续调度
      if (countdown > 0) {
        countdown--;
        sendEmptyMessageDelayed(1, 1000);
      }
      // 否则表示计时时间到
      else {
        if (listener != null) {
          listener.onCountdownFinished();
        }
      }
    }
  };

  public SplashH5(Context context) {
    super(context);

    webView = new H5WebView(context);
    // Plain clicks on the web view and page navigation both report onAdClicked.
    webView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onAdClicked();
        }
      }
    });
    ((H5WebView) webView).setListener(new H5WebView.NavigationListener() {
      @Override
      public void onNavigate() {
        if (listener != null) {
          listener.onAdClicked();
        }
      }
    });
    this.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    flagView = new AdFlagView(context);
    LayoutParams flagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    flagParams.addRule(ALIGN_PARENT_BOTTOM);
    flagParams.addRule(ALIGN_PARENT_RIGHT);
    flagView.setLayoutParams(flagParams);
    this.addView(flagView);
  }

  public void release() {
    try {
      // Clearing all queued messages stops the countdown, so onCountdownFinished cannot fire after
      // release.
      countdownHandler.removeCallbacksAndMessages(null);
      webView.destroy();
    } catch (Throwable throwable) {
      ErrorReporter.report(throwable);
    }
  }

  public void showAd(String actionUrl, String flagIconUrl, String flagText) {
    // createdSkipView is true only when this call creates the skip view. The countdown starts only
    // then, so later calls reload the page without restarting it.
    boolean createdSkipView = false;

    // 对跳过按钮进行初始化
    if (skipView == null) {
      createdSkipView = true;

      skipView = new TextView(getContext());

      int space = DensityUtil.dp2px(2);
      // RoundRectShape takes eight radii, an x and y pair per corner, so all four corners get a
      // 2dp radius.
      ShapeDrawable drawable = new ShapeDrawable(
          new RoundRectShape(new float[]{space, space, space, space, space, space, space, space}, null, null));
      drawable.getPaint().setColor(Color.BLACK);
      drawable.getPaint().setStyle(Paint.Style.FILL);
      skipView.setBackground(drawable);

      // 默认为 5 秒
      ((TextView) skipView).setText("点击跳过 " + 5);
      ((TextView) skipView).setTextColor(Color.WHITE);
      skipView.setPadding(DensityUtil.dp2px(4), DensityUtil.dp2px(2), DensityUtil.dp2px(4), DensityUtil.dp2px(2));
    }

    // 重置监听器
    skipView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onSkipClicked();
        }
      }
    });

    LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    skipParams.topMargin = DensityUtil.dp2px(10);
    // The right margin matches the 10dp top margin.
    skipParams.rightMargin = skipParams.topMargin;
    skipParams.addRule(ALIGN_PARENT_RIGHT);
    // A second showAd detaches the view first, since addView throws if it still has a parent.
    this.removeView(skipView);
    this.addView(skipView, skipParams); // 重新添加到容器中

    // 广告标识
    flagView.bind(flagIconUrl, flagText);

    webView.loadUrl(actionUrl);

    // 开始计时
    if (createdSkipView) {
      countdown = 5;
      countdownHandler.sendEmptyMessage(1);
    }
  }

  public void setListener(SplashListener listener) {
    this.listener = listener;
  }

  /**
   * A view set here before the first showAd becomes the skip control, and since showAd then does
   * not create one, the countdown does not start.
   */
  public void setSkipView(View skipView) {
    this.skipView = skipView;
  }

  public interface SplashListener {

    void onSkipClicked();

    void onCountdownFinished();

    void onAdClicked();
  }
}
