/*
 * Binds MainActivity's layout views to its fields and routes clicks on the three tab containers to
 * onViewClicked, through Butter Knife's Unbinder contract. The constructor looks up each view by
 * id and fails with the quoted field name when a view is missing or has the wrong type. unbind
 * clears every field and listener so the views can be released, and it can succeed only once.
 */
package com.renlelia.miwu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlelia.miwu.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity activity;

  private View mainTabView;
  private View secondTabView;
  private View thirdTabView;

  /**
   * The three tab containers are kept in fields so unbind can remove their listeners;
   * DebouncingOnClickListener filters rapid repeat taps, so a quick double tap switches tabs once.
   */
  @UiThread  public MainActivity_ViewBinding(final MainActivity activity, View source) {
    this.activity = activity;
    View view;
    activity.contentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'contentFrame'", FrameLayout.class);
    activity.ivMain = Utils.findRequiredViewAsType(source, R.id.iv_main, "field 'ivMain'", ImageView.class);
    activity.ivMine = Utils.findRequiredViewAsType(source, R.id.iv_third, "field 'ivMine'", ImageView.class);
    activity.ivSecond = Utils.findRequiredViewAsType(source, R.id.iv_second, "field 'ivSecond'",
        ImageView.class);
    activity.iv_has_mine = Utils.findRequiredViewAsType(source, R.id.iv_has_mine, "field 'iv_has_mine'", ImageView.class);
    activity.tvMain = Utils.findRequiredViewAsType(source, R.id.tv_main, "field 'tvMain'", TextView.class);
    activity.tvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tvSecond'",
        TextView.class);
    activity.tvMine = Utils.findRequiredViewAsType(source, R.id.tv_third, "field 'tvMine'", TextView.class);
    // The description names both the field and the click method, so the error for a missing
    // rl_main mentions both.
    view = Utils.findRequiredView(source, R.id.rl_main, "field 'rl_main' and method 'onViewClicked'");
    activity.rl_main = Utils.castView(view, R.id.rl_main, "field 'rl_main'", RelativeLayout.class);
    mainTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override  public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_second, "field 'rl_second' and method 'onViewClicked'");
    activity.rl_second = Utils.castView(view, R.id.rl_second, "field 'rl_second'", RelativeLayout.class);
    secondTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override  public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_third, "field 'rlThird' and method 'onViewClicked'");
    activity.rlThird = Utils.castView(view, R.id.rl_third, "field 'rlThird'", RelativeLayout.class);
    thirdTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override  public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  /**
   * Clears the activity reference first, so a second call throws IllegalStateException instead of
   * touching released views.
   */
  @Override @CallSuper public void unbind() {
    MainActivity activity = this.activity;
    if(activity == null){
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.contentFrame = null;
    activity.ivMain = null;
    activity.ivMine = null;
    activity.ivSecond = null;
    activity.iv_has_mine = null;
    activity.tvMain = null;
    activity.tvSecond = null;
    activity.tvMine = null;
    activity.rl_main = null;
    activity.rl_second = null;
    activity.rlThird = null;

    // Listeners are removed before the view references are dropped, so the views no longer reach
    // the activity through the anonymous listeners.
    mainTabView.setOnClickListener(null);
    mainTabView = null;
    secondTabView.setOnClickListener(null);
    secondTabView = null;
    thirdTabView.setOnClickListener(null);
    thirdTabView = null;
  }
}
