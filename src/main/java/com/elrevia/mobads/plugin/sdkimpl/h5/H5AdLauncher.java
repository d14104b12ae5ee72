/*
 * Shows H5 ads in three forms: an interstitial dialog and a banner, both built from BannerH5, and
 * a full-screen splash built from SplashH5. Each method wires view events to the matching event
 * helper for the caller's callback, with web navigation counted as a click. Exposure is reported
 * right after the view is shown and its page load requested, not when the page finishes. Banner
 * and splash first release and remove an earlier view of their own kind found as the container's
 * first child. Each method reports any throwable and returns normally, so the caller gets no error
 * callback from here.
 */
package com.elrevia.mobads.plugin.sdkimpl.h5;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrevia.mobads.plugin.events.BannerEvents;
import com.elrevia.mobads.plugin.events.InterstitialEvents;
import com.elrevia.mobads.plugin.events.SplashEvents;
import com.elrevia.mobads.plugin.pi.util.DialogUtil;
import com.elrevia.mobads.plugin.pi.util.ScreenUtil;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.stub.callback.BannerAdCallback;
import com.elrevia.mobads.stub.callback.InterstitialAdCallback;
import com.elrevia.mobads.stub.callback.SplashAdCallback;

public final class H5AdLauncher {

  // 显示插播广告
  public static void showInterstitial(String url, Activity activity, InterstitialAdCallback callback) {
    // If the activity is already finishing, nothing is shown and no callback fires.
    try {
      if (activity.isFinishing()) {
        return;
      }

      // Both the dialog and the banner use the activity as context, so the banner's H5WebView can
      // show its location prompt here.
      final Dialog dialog = new Dialog(activity);
      final BannerH5 banner = new BannerH5(activity);

      banner.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 只拦截，不处理任何事件
        }
      });

      // 关闭按钮监听
      banner.setCloseListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          DialogUtil.dismiss(dialog);
        }
      });

      banner.setWebViewListener(new H5WebView.NavigationListener() {
        @Override
        public void onNavigate() {
          InterstitialEvents.onAdClicked(callback);
        }
      });

      // 取消设置
      dialog.setCanceledOnTouchOutside(false);
      // With both cancel paths off, the back key and outside taps cannot dismiss the dialog; only
      // the close button does, which leads to the dismiss listener below.
      dialog.setCancelable(false);

      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
          // Dismiss is the single place for release and onAdDismissed, so the close button's dismiss
          // triggers both.
          banner.release();
          InterstitialEvents.onAdDismissed(callback);
        }
      });

      // The dialog takes 80% of the screen width, e.g. 864 px on a 1080 px screen, and wraps its
      // content height.
      int width = (int) (ScreenUtil.getScreenWidth() * 0.8f);

      // 设置 BannerH5
      Window window = dialog.getWindow();
      if (window != null) {
        // requestFeature has to run before setContentView, since Android rejects feature requests
        // once content is set. If there is no window the banner is never attached, but the dialog
        // still goes to DialogUtil.show.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(banner);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
      }

      // 显示插播广告
      DialogUtil.show(dialog);

      // 加载广告
      banner.showAd(url, null, null, true);
      // The banner was loaded with no flag icon or text and a visible close button; exposure fires
      // at once.
      InterstitialEvents.onAdExposure(callback);
    } catch (Throwable throwable) {
      ErrorReporter.report(throwable);
    }
  }

  /**
   * The banner is built on the application context, so its H5WebView sees a non-Activity context
   * and denies location prompts without asking.
   */
  public static void showBanner(String url, final ViewGroup container, Activity activity, final BannerAdCallback callback) {
    try {
      BannerH5 banner = new BannerH5(activity.getApplicationContext());
      banner.setCloseListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 移除所有的 View
          container.removeAllViews();
          // 释放资源
          banner.release();
          // 通知关闭
          BannerEvents.onAdClosed(callback);
        }
      });

      banner.setWebViewListener(new H5WebView.NavigationListener() {
        @Override
        public void onNavigate() {
          BannerEvents.onAdClicked(callback);
        }
      });

      // Only the first child is checked for an earlier BannerH5; if one is found its web view is
      // destroyed before the container is emptied.
      if (container.getChildCount() > 0) {
        View view = container.getChildAt(0);
        if (view instanceof BannerH5) {
          ((BannerH5) view).release();
        }
        container.removeAllViews();
      }

      container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

      // Empty flag strings and closable=false, so the banner's close button is hidden.
      banner.showAd(url, "", "", false);

      // 加载完毕，上报曝光
      BannerEvents.onAdExposure(callback);

    } catch (Throwable throwable) {
      ErrorReporter.report(throwable);
    }
  }

  /**
   * Like showBanner, builds the view on the application context and replaces an earlier SplashH5
   * found as the first child.
   */
  public static void showSplash(String url, final ViewGroup container, final Activity activity, final SplashAdCallback callback) {
    try {
      final SplashH5 splash = new SplashH5(activity.getApplicationContext());
      splash.setListener(new SplashH5.SplashListener() {
        @Override
        public void onSkipClicked() {
          // Skip and countdown end take the same path: remove the views, release, then report
          // onAdDismissed.
          container.removeAllViews();
          splash.release();
          SplashEvents.onAdDismissed(callback);
        }

        @Override
        public void onCountdownFinished() {
          container.removeAllViews();
          splash.release();
          SplashEvents.onAdDismissed(callback);
        }

        @Override
        public void onAdClicked() {
          SplashEvents.onAdClick(callback);
        }
      });

      // 添加到容器中
      if (container.getChildCount() > 0) {
        // 释放原来的开屏 View
        View view = container.getChildAt(0);
        if (view instanceof SplashH5) {
          ((SplashH5) view).release();
        }
        container.removeAllViews();
      }

      container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

      // showAd starts the splash's five-second countdown, whose end calls onCountdownFinished
      // above.
      splash.showAd(url, "", "");
      SplashEvents.onADExposure(callback);

    } catch (Throwable throwable) {
      ErrorReporter.report(throwable);
    }
  }
}
