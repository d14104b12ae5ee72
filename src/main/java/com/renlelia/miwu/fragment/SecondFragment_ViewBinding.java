/*
 * Binds four views from a fragment's root view into fields of SecondFragment and later releases
 * them. The constructor looks each view up by resource id and stores it on the fragment. unbind
 * must come after it, at most once, and nulls the same four fields.
 */
package com.renlelia.miwu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlelia.miwu.R;
import com.renlelia.miwu.view.MyWebView;

public class SecondFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind call is detected.
   */
  private SecondFragment fragment;

  @UiThread
  public SecondFragment_ViewBinding(SecondFragment fragment, View view) {
    this.fragment = fragment;

    // If the id is absent the lookup fails here, and the quoted text names the field in that
    // error.
    fragment.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    fragment.wv_web = Utils.findRequiredViewAsType(view, R.id.web, "field 'wv_web'", MyWebView.class);
    fragment.rl_ad = Utils.findRequiredViewAsType(view, R.id.rl_ad, "field 'rl_ad'", RelativeLayout.class);
    fragment.statusbar = Utils.findRequiredView(view, R.id.statusbar, "field 'statusbar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so the bindings count as released even if a later step fails.
    this.fragment = null;

    fragment.mRefreshLayout = null;
    fragment.wv_web = null;
    fragment.rl_ad = null;
    fragment.statusbar = null;
  }
}
