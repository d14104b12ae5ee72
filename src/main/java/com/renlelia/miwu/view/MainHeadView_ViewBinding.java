/*
 * Connects a MainHeadView to its layout. The constructor finds each view by id in source, casts it
 * and stores it in the target's fields. It also attaches debounced click listeners that call
 * onViewClicked. unbind reverses this by nulling the fields and removing both listeners, and it
 * may run only once.
 */
package com.renlelia.miwu.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.bingoogolapple.bgabanner.BGABanner;

import com.demo.hjj.library.widgets.RoundImageView;
import com.renlelia.miwu.R;

/**
 * Binds the header's views by id and routes the strategy and top-entry clicks to onViewClicked.
 */
public class MainHeadView_ViewBinding implements Unbinder {
  private MainHeadView target;

  /**
   * These keep the two clickable views so unbind can remove their listeners after the target's
   * fields are nulled. iv_zhuan_qian_gong_lue has no target field, so strategyView is its only
   * reference here.
   */
  private View strategyView;
  private View topEntryView;

  @UiThread
  public MainHeadView_ViewBinding(MainHeadView target) {
    // With no separate source given, the view itself is the root of every lookup.
    this(target, target);
  }

  @UiThread
  public MainHeadView_ViewBinding(final MainHeadView target, View source) {
    this.target = target;
    View view;
    // Each lookup fails, with the quoted description in its message, when the id is missing from
    // source or the view is not of the given class. So the layout must contain every id listed
    // here.
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'mTvDistance'", TextView.class);
    target.mTvInvitationLoop = Utils.findRequiredViewAsType(source, R.id.tv_invitation_loop, "field 'mTvInvitationLoop'", MarqueeView.class);
    target.coinview1 = Utils.findRequiredViewAsType(source, R.id.coinview1, "field 'coinview1'", CoinView.class);
    target.coinview2 = Utils.findRequiredViewAsType(source, R.id.coinview2, "field 'coinview2'", CoinView.class);
    target.coinview3 = Utils.findRequiredViewAsType(source, R.id.coinview3, "field 'coinview3'", CoinView.class);
    target.coinview4 = Utils.findRequiredViewAsType(source, R.id.coinview4, "field 'coinview4'", CoinView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
    target.mTvInviteDes = Utils.findRequiredViewAsType(source, R.id.tv_invite_des, "field 'mTvInviteDes'", TextView.class);
    target.mTvInviteTitle = Utils.findRequiredViewAsType(source, R.id.tv_invite_title, "field 'mTvInviteTitle'", TextView.class);
    target.mCpbCountdown = Utils.findRequiredViewAsType(source, R.id.cpb_countdown, "field 'mCpbCountdown'", CountDownProgressBar.class);
    target.mTvStepNum = Utils.findRequiredViewAsType(source, R.id.tv_step_num, "field 'mTvStepNum'", TextView.class);
    target.mIvInviteImg = Utils.findRequiredViewAsType(source, R.id.iv_invite_img, "field 'mIvInviteImg'", RoundImageView.class);
    target.mBtInvite = Utils.findRequiredViewAsType(source, R.id.bt_invite, "field 'mBtInvite'", Button.class);
    target.mLlMiddle = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'mLlMiddle'", LinearLayout.class);
    // The lookup is split into findRequiredView and castView here because the same view needs both
    // a field and a click listener.
    view = Utils.findRequiredView(source, R.id.iv_top_enrty, "field 'iv_top_enrty' and method 'onViewClicked'");
    target.iv_top_enrty = Utils.castView(view, R.id.iv_top_enrty, "field 'iv_top_enrty'", ImageView.class);
    topEntryView = view;
    // DebouncingOnClickListener ignores a second tap that lands right after the first, so a fast
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override  public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mBtGetCoin = Utils.findRequiredViewAsType(source, R.id.bt_get_coin, "field 'mBtGetCoin'", Button.class);
    target.mRlTopBg = Utils.findRequiredViewAsType(source, R.id.rl_top_bg, "field 'mRlTopBg'", RelativeLayout.class);
    target.rvHealthTask = Utils.findRequiredViewAsType(source, R.id.rv_health_task, "field 'rvHealthTask'", RecyclerView.class);
    target.mTvTodayTask = Utils.findRequiredViewAsType(source, R.id.tv_today_task, "field 'mTvTodayTask'", TextView.class);
    target.mTvTodayCoin = Utils.findRequiredViewAsType(source, R.id.tv_today_coin, "field 'mTvTodayCoin'", TextView.class);
    target.head_bga_banner = Utils.findRequiredViewAsType(source, R.id.head_bga_banner, "field 'head_bga_banner'", BGABanner.class);
    target.mTvTodayData = Utils.findRequiredViewAsType(source, R.id.tv_today_data, "field 'mTvTodayData'", TextView.class);
    // Both listeners pass the tapped view to the same onViewClicked, so that method must tell them
    // apart by id.
    view = Utils.findRequiredView(source, R.id.iv_zhuan_qian_gong_lue, "method 'onViewClicked'");
    strategyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override  public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHeadView target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind fails at once instead of nulling
    // fields again.
    this.target = null;

    target.mTvTime = null;
    target.mTvDistance = null;
    target.mTvInvitationLoop = null;
    target.coinview1 = null;
    target.coinview2 = null;
    target.coinview3 = null;
    target.coinview4 = null;
    target.mTvDes = null;
    target.mTvInviteDes = null;
    target.mTvInviteTitle = null;
    target.mCpbCountdown = null;
    target.mTvStepNum = null;
    target.mIvInviteImg = null;
    target.mBtInvite = null;
    target.mLlMiddle = null;
    target.iv_top_enrty = null;
    target.mBtGetCoin = null;
    target.mRlTopBg = null;
    target.rvHealthTask = null;
    target.mTvTodayTask = null;
    target.mTvTodayCoin = null;
    target.head_bga_banner = null;
    target.mTvTodayData = null;

    // The listeners capture target, so they are removed at the end of unbind, after which the
    // views no longer reference the header through them.
    strategyView.setOnClickListener(null);
    strategyView = null;
    topEntryView.setOnClickListener(null);
    topEntryView = null;
  }
}
