/*
 * Builds a full-size ad frame whose centred column holds an H5WebView, with an ad flag pinned
 * bottom-right and a close button top-right. Callers hook in through setCloseListener and
 * setWebViewListener, call showAd to load a page and set the flag and close button, and call
 * release to destroy the web view when the frame is discarded.
 */
package com.elrevia.mobads.plugin.sdkimpl.h5;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrevia.mobads.plugin.pi.util.DensityUtil;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.sdkimpl.ResourceIds;
import com.elrevia.mobads.plugin.view.AdFlagView;

public class BannerH5 extends FrameLayout {

  private final AdFlagView flagView;
  private final ImageView  closeButton;
  private final H5WebView  webView;

  public BannerH5(@NonNull Context context) {
    super(context);

    this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    LinearLayout layout = new LinearLayout(context);
    // Inside a FrameLayout subclass, LayoutParams resolves to FrameLayout.LayoutParams, whose
    // gravity centres the column in this frame.
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER_HORIZONTAL);
    layout.setLayoutParams(layoutParams);

    webView = new H5WebView(context);
    webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    layout.addView(webView);

    flagView = new AdFlagView(context);
    FrameLayout.LayoutParams flagParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    flagParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
    flagView.setLayoutParams(flagParams);

    closeButton = new ImageView(context);
    closeButton.setImageResource(ResourceIds.getCloseIconResId(context));

    // Sizes are converted from dp, giving a 20dp square close button inset 2dp from the top and
    // right edges.
    int size = DensityUtil.dp2px(20);
    int margin = DensityUtil.dp2px(2);

    FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size);
    closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
    closeParams.topMargin = margin;
    closeParams.rightMargin = margin;
    closeButton.setLayoutParams(closeParams);

    // Children are added in this order so the flag and close button are drawn over the web
    // content.
    addView(layout);
    addView(flagView);
    addView(closeButton);
  }

  public void release() {
    try {
      webView.destroy();
    } catch (Throwable throwable) {
      // Destroy failures are reported, not rethrown.
      ErrorReporter.report(throwable);
    }
  }

  public void showAd(String url, String iconUrl, String text, boolean closable) {
    // A null or empty URL hides the web view instead of loading anything; the flag and close
    // button are still updated.
    if (TextUtils.isEmpty(url)) {
      webView.setVisibility(GONE);
    } else {
      webView.setVisibility(VISIBLE);
      webView.loadUrl(url);
    }

    // 广告标识
    flagView.bind(iconUrl, text);

    // 关闭按钮
    closeButton.setVisibility(closable ? VISIBLE : GONE);
  }

  public void setCloseListener(OnClickListener listener) {
    closeButton.setOnClickListener(listener);
  }

  public void setWebViewListener(H5WebView.NavigationListener listener) {
    webView.setListener(listener);
  }
}
