/*
 * Binds MainFragment's annotated view fields to views in the inflated layout and clears them
 * again. The constructor looks up each id, casts the view to the field's type and assigns it;
 * unbind sets every field back to null.
 */
package com.renlelia.miwu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.demo.hjj.library.widgets.RoundImageView;
import com.renlelia.miwu.R;
import com.renlelia.miwu.view.MainHeadView;
import com.renlelia.miwu.view.MarqueeView;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment fragment;

  @UiThread
  public MainFragment_ViewBinding(MainFragment fragment, View source) {
    this.fragment = fragment;

    // findRequiredViewAsType fails, naming the field in its message, if the id is absent or the
    // view is of another type.
    fragment.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    fragment.mHeadView = Utils.findRequiredViewAsType(source, R.id.head_view, "field 'mHeadView'", MainHeadView.class);
    fragment.rlAD2 = Utils.findRequiredViewAsType(source, R.id.rl_ad_2, "field 'rlAD2'", RelativeLayout.class);
    fragment.bga_banner = Utils.findRequiredViewAsType(source, R.id.bga_banner, "field 'bga_banner'", BGABanner.class);
    fragment.mTvInvitationLoop = Utils.findRequiredViewAsType(source, R.id.tv_invitation_loop_, "field 'mTvInvitationLoop'", MarqueeView.class);
    fragment.mIvAdImg = Utils.findRequiredViewAsType(source, R.id.iv_ad_img, "field 'mIvAdImg'", RoundImageView.class);
    fragment.mTvAdDes = Utils.findRequiredViewAsType(source, R.id.tv_ad_des, "field 'mTvAdDes'", TextView.class);
    fragment.mRlAdImg = Utils.findRequiredViewAsType(source, R.id.rl_ad_img, "field 'mRlAdImg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = fragment;
    // A second unbind throws, because the first one drops the fragment reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    // The fields are nulled so the fragment holds no views after unbind; this is why MainFragment
    // checks mHeadView for null in its callbacks.
    target.mRefresh = null;
    target.mHeadView = null;
    target.rlAD2 = null;
    target.bga_banner = null;
    target.mTvInvitationLoop = null;
    target.mIvAdImg = null;
    target.mTvAdDes = null;
    target.mRlAdImg = null;
  }
}
