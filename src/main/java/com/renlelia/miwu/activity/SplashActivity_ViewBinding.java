/*
 * Looks up the splash screen's container, image, countdown and skip-text views in the given root
 * by ID and assigns them to SplashActivity's fields; Utils.findRequiredViewAsType fails if a view
 * is absent or has another type. unbind nulls all four fields, and SplashActivity's null checks on
 * splashContainer and count_down_view then send it to MainActivity.
 */
package com.renlelia.miwu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlelia.miwu.R;
import com.renlelia.miwu.view.CountDownView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.splashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'splashContainer'", FrameLayout.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.count_down_view = Utils.findRequiredViewAsType(source, R.id.count_down_view, "field 'count_down_view'", CountDownView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // The first unbind nulls target, so any second call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, later ad callbacks fall into SplashActivity's null branches
    // instead of touching views.
    target.splashContainer = null;
    target.iv_img = null;
    target.count_down_view = null;
    target.tv_time = null;
  }
}
