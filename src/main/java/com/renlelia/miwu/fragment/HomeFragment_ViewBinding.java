/*
 * Connects HomeFragment to its layout. The constructor finds each annotated view in source by id,
 * stores it in the fragment's field, and routes clicks on withdraw_tv, advert_img and how_play_img
 * to the fragment's onClick. The three clickable views are also kept here, so unbind can remove
 * their listeners after clearing the fragment's fields.
 */
package com.renlelia.miwu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.renlelia.miwu.R;
import com.renlelia.miwu.view.MyCoinView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null afterwards marks the bindings as cleared.
   */
  private HomeFragment target;

  private View viewHowPlayImg;

  private View viewAdvertImg;

  private View viewWithdrawTv;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when the id is missing from the layout or the view has the
    // wrong type, so a mismatched layout fails at binding time; the string names the field in that
    // error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.balanceTv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'balanceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.withdraw_tv, "field 'withdrawTv' and method 'onClick'");
    target.withdrawTv = Utils.castView(view, R.id.withdraw_tv, "field 'withdrawTv'", TextView.class);
    viewWithdrawTv = view;
    // DebouncingOnClickListener filters out rapid repeat taps, so one tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.myCoinview = Utils.findRequiredViewAsType(source, R.id.my_coinview, "field 'myCoinview'", MyCoinView.class);
    view = Utils.findRequiredView(source, R.id.advert_img, "field 'advertImg' and method 'onClick'");
    target.advertImg = Utils.castView(view, R.id.advert_img, "field 'advertImg'", ImageView.class);
    viewAdvertImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.how_play_img, "field 'howPlayImg' and method 'onClick'");
    target.howPlayImg = Utils.castView(view, R.id.how_play_img, "field 'howPlayImg'", ImageView.class);
    viewHowPlayImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.bgaBanner = Utils.findRequiredViewAsType(source, R.id.bga_banner, "field 'bgaBanner'", BGABanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.balanceTv = null;
    target.withdrawTv = null;
    target.myCoinview = null;
    target.advertImg = null;
    target.howPlayImg = null;
    target.bgaBanner = null;

    // Listeners are removed so these views no longer hold the fragment through onClick.
    viewWithdrawTv.setOnClickListener(null);
    viewWithdrawTv = null;
    viewAdvertImg.setOnClickListener(null);
    viewAdvertImg = null;
    viewHowPlayImg.setOnClickListener(null);
    viewHowPlayImg = null;
  }
}
