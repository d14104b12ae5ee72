/*
 * Hosts the app's three bottom tabs, swapping their fragments inside content_frame and styling the
 * tab icons and labels from the remote config menu. Setup in initViewsAndEvents subscribes to bus
 * events (social login, restart, login success, coin reward), applies the menu titles and
 * second-tab visibility, opens the first tab, and raises the login and privacy dialogs when
 * needed. Each onResume starts an RxJava interval that, for logged-in users, reports currentAlias
 * and resumeState every 30 seconds. Presenter callbacks finish login and show the new-user awards
 * dialog, and two back presses within two seconds exit the app.
 */
package com.renlelia.miwu.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.demo.hjj.library.base.BaseAppManager;
import com.demo.hjj.library.base.InitBase;
import com.demo.hjj.library.http.RxBus;
import com.demo.hjj.library.utils.CacheUtils;
import com.demo.hjj.library.utils.DensityUtils;
import com.demo.hjj.library.utils.JsonUtils;
import com.demo.hjj.library.utils.LogUtils;
import com.demo.hjj.library.utils.NetworkUtils;
import com.demo.hjj.library.utils.ToastUtils;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.constant.AdEvent;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.base.BaseActivity;
import com.renlelia.miwu.common.base.BaseFragment;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.common.utils.EventTracker;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.dialog.CoinRewardDialog;
import com.renlelia.miwu.dialog.LoginDialog;
import com.renlelia.miwu.dialog.YinSiXieYiDialog;
import com.renlelia.miwu.fragment.HomeFragment;
import com.renlelia.miwu.fragment.MainFragment;
import com.renlelia.miwu.fragment.MineFragment;
import com.renlelia.miwu.fragment.SecondFragment;
import com.renlelia.miwu.model.ClipboardBean;
import com.renlelia.miwu.model.NewAwardsBean;
import com.renlelia.miwu.model.RxBusBean;
import com.renlelia.miwu.model.UserModel;
import com.renlelia.miwu.model.YinLiuBean;
import com.renlelia.miwu.presenter.MainPresenter;
import com.renlelia.miwu.presenter.NewAwardsContract;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

@InitBase(true)
public class MainActivity extends BaseActivity implements NewAwardsContract.NewAwardsView {

  /**
   * Id read from the clipboard when the WECHAT_LOGIN event arrives, then passed to wechatLogin; it
   * is never cleared, so a later login whose clipboard yields nothing reuses the earlier value.
   */
  String pid;
  @BindView(R.id.content_frame) FrameLayout contentFrame;
  /**
   * Handle of the running heartbeat interval, captured in onSubscribe; cancelCountdown disposes
   * it, which startCountdown does first so at most one interval runs.
   */
  private Disposable timerDisposable;

  private LoginDialog loginDialog;
  /**
   * Typed as BaseFragment because showHomeTab fills it with either MainFragment or HomeFragment.
   */
  private BaseFragment homeFragment;
  private SecondFragment secondFragment;
  private MineFragment mineFragment;
  /**
   * Fragment now visible in content_frame, compared by identity; it is null until the first
   * show*Tab call, which makes switchFragment add rather than hide and show.
   */
  private BaseFragment currentFragment;
  /**
   * Replaced by a fresh transaction on every switchFragment call.
   */
  private FragmentTransaction transaction;

  private CommonDialog awardsDialog;
  private CoinRewardDialog redPacketDialog;
  // 隐私弹窗
  private YinSiXieYiDialog privacyDialog;
  @BindView(R.id.iv_main) ImageView ivMain;
  @BindView(R.id.iv_third) ImageView ivMine;
  @BindView(R.id.iv_second) ImageView ivSecond;
  @BindView(R.id.iv_has_mine) ImageView iv_has_mine;

  @BindView(R.id.rl_third) RelativeLayout rlThird;
  @BindView(R.id.rl_main) RelativeLayout rl_main;
  @BindView(R.id.rl_second) RelativeLayout rl_second;

  @BindView(R.id.tv_main) TextView tvMain;
  @BindView(R.id.tv_third) TextView tvMine;
  @BindView(R.id.tv_second) TextView tvSecond;

  /**
   * Alias of the visible tab, sent with each heartbeat; it starts as "index" and keeps its
   * previous value when a tab switch fails to read the config.
   */
  private String currentAlias = "index";

  /**
   * 1 while the activity is in the foreground and 0 after onPause; sent with each heartbeat.
   */
  private int resumeState = 1;

  /**
   * True for two seconds after the first back press; a second press in that window exits.
   */
  private boolean exitPending;

  /**
   * When relaunched with KEY_SHOW_LOGIN set, switches to the first tab before showing the login
   * dialog, so the dialog opens over the home screen.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent.getBooleanExtra(AppConstants.KEY_SHOW_LOGIN, false)) {
      showHomeTab();
      showLoginDialog();
    }
  }

  @Override protected void onResume() {
    resumeState = 1;
    super.onResume();
    ((MainPresenter) mPresenter).checkUpgrade();

    // 心跳：每 30 秒上报一次当前页面
    startCountdown(0, 30000, new TickListener() {
      // With a delay of 0 the first tick fires at once on every resume; startCountdown cancels the
      // old interval, so repeated resumes do not stack timers. While logged out the timer still
      // ticks but reports nothing.
      @Override public void onTick(long tick) {
        if (MyApplication.isLoggedIn()) {
          ((MainPresenter) mPresenter).reportOnline(currentAlias, resumeState);
        }
      }
    });
  }

  @Override protected void onPause() {
    super.onPause();
    // Only the flag changes; the heartbeat interval keeps running, so ticks while paused report
    // state 0 until onDestroy cancels it.
    resumeState = 0;
  }

  /**
   * Callback for startCountdown; tick is the interval's counter, 0 on the first emission and one
   * higher each period.
   */
  public interface TickListener {
    void onTick(long tick);
  }

  /**
   * The bus subscription is added to mRxManager so it is released along with the activity's other
   * subscriptions.
   */
  @Override protected void initViewsAndEvents(Bundle savedInstanceState) {
    // Every RxBusBean posted on the default bus reaches handleBus, which compares the key against
    // four values in separate if blocks; a key matching none is ignored.
    Subscription subscription = RxBus.getDefault().toObserverable(RxBusBean.class).subscribe(new Action1() {
      @Override public void call(Object o) {
        handleBus((RxBusBean) o);
      }

      public void handleBus(RxBusBean events) {
        // The event value is forwarded as the login argument. Clipboard text containing both
        // marker phrases is split on '#' and the second piece kept, so "marker#123#rest" gives pid
        // "123"; any other text is tried as ClipboardBean JSON.
        if (TextUtils.equals(AppConstants.WECHAT_LOGIN, events.getKey())) {
          ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
          // 获取系统剪贴板内容
          try {
            // An empty clipboard or a first item without text makes this chain throw; the catch
            // only prints the trace, and login still goes ahead with whatever pid holds.
            String text = cm.getPrimaryClip().getItemAt(0).getText().toString();
            if (!TextUtils.isEmpty(text) && text.contains("拼步数") && text.contains("邀请码")) {
              String[] split = text.split("#");
              if (split.length > 1) {
                pid = split[1];
              }
            } else {
              // The parse result and its data are both null-checked, so text that is not the
              // expected JSON leaves pid unchanged.
              ClipboardBean bean = JsonUtils.fromJson(text, ClipboardBean.class);
              if (bean != null && bean.getData() != null) {
                pid = bean.getData().getPid();
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          ((MainPresenter) mPresenter).wechatLogin(events.getValue(), pid);
        }
        // An "onResume" event restarts the app flow at SplashActivity and closes this activity.
        if (TextUtils.equals("onResume", events.getKey())) {
          startActivity(SplashActivity.class);
          finish();
        }
        // Login results posted on the bus reuse onLoginSuccess; a bean of any other type is
        // ignored.
        if (TextUtils.equals("loginSuccess", events.getKey())) {
          if (events.getBean() instanceof UserModel) {
            UserModel userModel = (UserModel) events.getBean();
            onLoginSuccess(userModel);
          }
        }
        // Logs the show event, then hands the event's value and type to showRedPacketDialog.
        if (TextUtils.equals("showCoin", events.getKey())) {
          EventTracker.track(MainActivity.this, "coin_dialog_show");
          MainActivity.this.showRedPacketDialog(events.getValue(), events.getType());
        }
      }
    });
    mRxManager.getSubscriptions().add(subscription);

    MyApplication.getInstance().refreshDeviceIds();

    setStatusTrans();
    CacheUtils.get(mContext).remove("version");

    // Opening the first tab here sets currentFragment, so every later switch hides and shows
    // instead of re-adding.
    showHomeTab();

    // Labels come from config menu items 0 to 2, and item 3's is_show flag, when a fourth item
    // exists, hides the second tab; with no config or no menu the second tab is hidden and the
    // layout's own labels stay.
    if (MyApplication.getConfig() != null) {
      if (MyApplication.getConfig().getMenu() != null) {
        if (MyApplication.getConfig().getMenu().size() >= 4) {
          if (!MyApplication.getConfig().getMenu().get(3).isIs_show()) {
            rl_second.setVisibility(View.GONE);
          }
        }
        tvMain.setText(MyApplication.getConfig().getMenu().get(0).getTitle());
        tvSecond.setText(MyApplication.getConfig().getMenu().get(1).getTitle());
        tvMine.setText(MyApplication.getConfig().getMenu().get(2).getTitle());
      } else {
        rl_second.setVisibility(View.GONE);
      }
    } else {
      rl_second.setVisibility(View.GONE);
    }

    // Both dialogs are non-cancelable; when both apply, the privacy dialog is shown after the
    // login dialog.
    if (!MyApplication.isLoggedIn()) {
      showLoginDialog();
    }

    if (MyApplication.isAgreementPending()) {
      showPrivacyDialog();
    }
  }

  /**
   * Built once and cached; back press and outside touches cannot close it, so only the dialog's
   * own controls dismiss it.
   */
  private void showPrivacyDialog() {
    if (privacyDialog == null) {
      final CommonDialog.Builder builder = new CommonDialog.Builder(this);
      builder.setLayout(R.layout.dialog_ysxy)
          .setPadding(0, 0, 0, 0)
          .setGravity(Gravity.CENTER)
          .setAnimation(R.style.Alpah_aniamtion)
          .setCancelable(false)
          .setCanceledOnTouchOutside(false)
          .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      privacyDialog = new YinSiXieYiDialog(builder, R.style.Theme_dialog);

      privacyDialog.setOwnerActivity(this);
    }
    privacyDialog.show();
  }

  /**
   * One dialog instance is built, sharing mRxManager, and reused for every reward; each call only
   * passes the new value and type to setReward.
   */
  public void showRedPacketDialog(String value, String type) {
    if (redPacketDialog == null) {
      final CommonDialog.Builder builder = new CommonDialog.Builder(this);
      builder.setLayout(R.layout.dialog_red_packet_success)
          .setPadding(0, 0, 0, 0)
          .setGravity(Gravity.CENTER)
          .setCancelable(false)
          .setCanceledOnTouchOutside(false)
          .setAnimation(R.style.Alpah_aniamtion)
          .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      redPacketDialog = new CoinRewardDialog(builder, R.style.Theme_dialog, mRxManager);

      redPacketDialog.setOwnerActivity(this);
    }

    redPacketDialog.setReward(value, type);
  }

  /**
   * Each tab press logs its own event name before switching; the show methods return early when
   * that tab is already visible.
   */
  @OnClick({ R.id.rl_main, R.id.rl_second, R.id.rl_third }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rl_main:
        EventTracker.track(MainActivity.this, "fg_main");
        showHomeTab();
        break;
      case R.id.rl_second:
        EventTracker.track(MainActivity.this, "fg_nafuli");
        showSecondTab();
        break;
      case R.id.rl_third:
        EventTracker.track(MainActivity.this, "fg_mine");
        showMineTab();
        break;
      default:
        break;
    }
  }

  /**
   * The home and second tabs clear the light status bar flag, while only the mine tab sets it.
   */
  private void showSecondTab() {
    LightStatusBarUtils.setLightStatusBar(this, false);
    // Fragments are created on first use and kept, so their state survives tab switches.
    if (secondFragment == null) {
      secondFragment = new SecondFragment();
    }
    if (currentFragment == secondFragment) {
      return;
    }
    // A null config or menu, or a menu shorter than three items, throws here; the catch sets the
    // bundled icons and leaves currentAlias unchanged.
    try {
      // Only the selected tab loads its active icon; placeholders show the bundled drawable until
      // the remote image arrives.
      Glide.with(this).load(MyApplication.getConfig().getMenu().get(0).getIcon()).apply(new RequestOptions().placeholder(R.drawable.ic_main)).into(ivMain);
      Glide.with(this)
          .load(MyApplication.getConfig().getMenu().get(1).getActive_icon())
          .apply(new RequestOptions().placeholder(R.drawable.ic_second_select))
          .into(ivSecond);
      Glide.with(this).load(MyApplication.getConfig().getMenu().get(2).getIcon()).apply(new RequestOptions().placeholder(R.drawable.ic_mine)).into(ivMine);
      currentAlias = MyApplication.getConfig().getMenu().get(1).getAlias();
    } catch (Exception e) {
      ivMain.setImageResource(R.drawable.ic_main);
      ivMine.setImageResource(R.drawable.ic_mine);
      ivSecond.setImageResource(R.drawable.ic_second_select);
    }
    // color_65B1F3 marks the selected label and color_83909C the other two.
    tvMain.setTextColor(ContextCompat.getColor(this, R.color.color_83909C));
    tvSecond.setTextColor(ContextCompat.getColor(this, R.color.color_65B1F3));
    tvMine.setTextColor(ContextCompat.getColor(this, R.color.color_83909C));
    // switchFragment needs the old fragment in order to hide it, so currentFragment is updated
    // only afterwards.
    switchFragment(currentFragment, secondFragment);
    currentFragment = secondFragment;
  }

  public void showHomeTab() {
    LightStatusBarUtils.setLightStatusBar(this, false);
    if (homeFragment == null) {
      // Config menu item 0's alias picks the first tab's screen: the step screen or the coin home.
      homeFragment = MainFragment.isStepHome(MyApplication.getConfig()) ? new MainFragment() : new HomeFragment();
    }
    if (currentFragment == homeFragment) {
      return;
    }
    // Same pattern as showSecondTab with menu item 0 active; on failure the bundled icons are set
    // and the alias is kept.
    try {
      Glide.with(this)
          .load(MyApplication.getConfig().getMenu().get(0).getActive_icon())
          .apply(new RequestOptions().placeholder(R.drawable.ic_main_select))
          .into(ivMain);
      Glide.with(this).load(MyApplication.getConfig().getMenu().get(1).getIcon()).apply(new RequestOptions().placeholder(R.drawable.ic_second)).into(ivSecond);
      Glide.with(this).load(MyApplication.getConfig().getMenu().get(2).getIcon()).apply(new RequestOptions().placeholder(R.drawable.ic_mine)).into(ivMine);
      currentAlias = MyApplication.getConfig().getMenu().get(0).getAlias();
    } catch (Exception e) {
      ivMain.setImageResource(R.drawable.ic_main_select);
      ivMine.setImageResource(R.drawable.ic_mine);
      ivSecond.setImageResource(R.drawable.ic_second);
    }

    tvMain.setTextColor(ContextCompat.getColor(this, R.color.color_65B1F3));
    tvMine.setTextColor(ContextCompat.getColor(this, R.color.color_83909C));
    tvSecond.setTextColor(ContextCompat.getColor(this, R.color.color_83909C));
    switchFragment(currentFragment, homeFragment);
    currentFragment = homeFragment;
  }

  private void showMineTab() {
    LightStatusBarUtils.setLightStatusBar(this, true);
    if (mineFragment == null) {
      mineFragment = new MineFragment();
    }
    if (currentFragment == mineFragment) {
      return;
    }
    // Guards with null checks instead of a try; without config or menu the bundled icons are set
    // and currentAlias keeps its value.
    if (MyApplication.getConfig() != null && MyApplication.getConfig().getMenu() != null) {
      Glide.with(this).load(MyApplication.getConfig().getMenu().get(0).getIcon()).apply(new RequestOptions().placeholder(R.drawable.ic_main)).into(ivMain);
      Glide.with(this).load(MyApplication.getConfig().getMenu().get(1).getIcon()).apply(new RequestOptions().placeholder(R.drawable.ic_second)).into(ivSecond);

      Glide.with(this)
          .load(MyApplication.getConfig().getMenu().get(2).getActive_icon())

          .apply(new RequestOptions().placeholder(R.drawable.ic_mine_select))
          .into(ivMine);

      currentAlias = MyApplication.getConfig().getMenu().get(2).getAlias();
    } else {
      ivMain.setImageResource(R.drawable.ic_main);
      ivMine.setImageResource(R.drawable.ic_mine_select);
      ivSecond.setImageResource(R.drawable.ic_second);
    }
    tvMain.setTextColor(ContextCompat.getColor(this, R.color.color_83909C));
    tvSecond.setTextColor(ContextCompat.getColor(this, R.color.color_83909C));
    tvMine.setTextColor(ContextCompat.getColor(this, R.color.color_65B1F3));
    switchFragment(currentFragment, mineFragment);
    currentFragment = mineFragment;
  }

  @Override protected int getContentViewID() {
    return R.layout.activity_main;
  }

  /**
   * A null from means nothing is shown yet, so to is just added; otherwise from is hidden and to
   * is added on first use or shown afterwards, so every fragment stays attached. Each call commits
   * its own transaction, which the fragment manager applies asynchronously.
   */
  public void switchFragment(Fragment from, Fragment to) {
    transaction = getSupportFragmentManager().beginTransaction();
    if (from == null) {
      transaction.add(R.id.content_frame, to).commit();
    } else {
      if (!to.isAdded()) {
        transaction.hide(from).add(R.id.content_frame, to).commit();
      } else {
        transaction.hide(from).show(to).commit();
      }
    }
  }

  /**
   * The event is tracked on every call, even when the cached dialog is only reshown. The dialog is
   * fixed at 276 by 402 dp and cannot be cancelled; onLoginSuccess dismisses it.
   */
  private void showLoginDialog() {
    EventTracker.track(MainActivity.this, "login_dialog");
    if (loginDialog == null) {
      final CommonDialog.Builder builder = new CommonDialog.Builder(this);
      builder.setLayout(R.layout.dialog_login)
          .setPadding(0, 0, 0, 0)
          .setGravity(Gravity.CENTER)
          .setAnimation(R.style.Alpah_aniamtion)
          .setCancelable(false)
          .setCanceledOnTouchOutside(false)
          .setSize(DensityUtils.dp2px(this, 276), DensityUtils.dp2px(this, 402));
      loginDialog = new LoginDialog(builder, R.style.Theme_dialog, mRxManager);

      loginDialog.setOwnerActivity(this);
    }
    loginDialog.show();
  }

  /**
   * Built over the same mRxManager; this class casts mPresenter to MainPresenter everywhere, so
   * the type must stay.
   */
  protected MainPresenter createPresenter() {
    return new MainPresenter(this, mRxManager);
  }

  /**
   * Closes the one-key login screen and the login dialog, and posts CLOSE_LOGIN_KEY for any other
   * listening login UI. It then stores the token, tags crash reports, analytics and the push alias
   * with the user's invite code, and saves the user. Last, it asks the presenter for new-user
   * awards and an app-start report. homeFragment must already exist; setup's showHomeTab creates
   * it.
   */
  @Override public void onLoginSuccess(UserModel userModel) {
    com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity();
    if (loginDialog != null) {
      loginDialog.dismiss();
    }
    RxBus.getDefault().post(new RxBusBean(AppConstants.CLOSE_LOGIN_KEY, ""));
    MyApplication.getInstance().setAuthToken(userModel.getAccess_token());
    CrashReport.putUserData(MainActivity.this, "userNo", userModel.getUser().getInvite_code());
    CrashReport.setUserId(userModel.getUser().getInvite_code());
    EventTracker.setUserId(userModel.getUser().getInvite_code());
    PushAgent.getInstance(this).setAlias(userModel.getUser().getInvite_code(), "member_id", new UTrack.ICallBack() {
      @Override public void onMessage(boolean b, String s) {
        Log.d("UmengPushSetAlias", b + "  " + s);
      }
    });
    MyApplication.saveUserInfo(userModel);
    ((MainPresenter) mPresenter).loadNewUserAwards();
    // Calls the home fragment's onResume directly, so its resume logic runs again once the user is
    // saved.
    homeFragment.onResume();
    ((MainPresenter) mPresenter).reportAppStart();
  }

  /**
   * The dialog is built once and, unlike the others, keeps the builder's default cancel settings.
   * The coin text and the confirm listener are reset on each call, so a repeat shows the latest
   * amount.
   */
  @Override public void onNewAwards(NewAwardsBean bean) {
    EventTracker.track(MainActivity.this, "newhand_redpacket");
    if (awardsDialog == null) {
      final CommonDialog.Builder builder = new CommonDialog.Builder(this);
      builder.setLayout(R.layout.dialog_awards)
          .setPadding(0, 0, 0, 0)
          .setGravity(Gravity.CENTER)
          .setAnimation(R.style.Alpah_aniamtion)
          .setSize(DensityUtils.dp2px(this, 345), DensityUtils.dp2px(this, 509));
      awardsDialog = new CommonDialog(builder, R.style.Theme_dialog);

      awardsDialog.setOwnerActivity(this);
    }
    TextView tvCoin = (TextView) awardsDialog.findView(R.id.tv_coin);
    tvCoin.setText(bean.getNew_user_award_amount() + "");
    awardsDialog.findView(R.id.iv_confrim).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        awardsDialog.dismiss();
      }
    });
    awardsDialog.show();
  }

  /**
   * The first back press shows a toast and sets exitPending; a Handler clears it after 2000 ms,
   * and a press inside that window calls AppExit. Back is always consumed, so the default back
   * handling never finishes this activity.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (exitPending) {
        BaseAppManager.getInstance().AppExit(this);
      } else {
        ToastUtils.show(getResources().getString(R.string.exit_application));
        exitPending = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            exitPending = false;
          }
        }, 2000);
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Disposes the heartbeat so the interval does not outlive the activity.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    cancelCountdown();
  }

  /**
   * Cancels any earlier interval, then emits every duration ms after an initial delay ms and
   * delivers each tick on the main thread. With delay 0 and duration 30000, ticks 0, 1 and 2
   * arrive at 0 s, 30 s and 60 s.
   */
  public void startCountdown(long delay, long duration, final TickListener listener) {
    cancelCountdown();

    Observable.interval(delay, duration, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
      @Override public void onSubscribe(@NonNull Disposable disposable) {
        timerDisposable = disposable;
      }

      @Override public void onNext(@NonNull Long tickValue) {
        if (listener != null) {
          listener.onTick(tickValue);
        }
      }

      @Override public void onError(@NonNull Throwable e) {

      }

      @Override public void onComplete() {
      }
    });
  }

  /**
   * Does nothing when no timer has started or it is already disposed, so repeated calls log the
   * cancel message only once.
   */
  public void cancelCountdown() {
    if (timerDisposable != null) {
      if (!timerDisposable.isDisposed()) {
        timerDisposable.dispose();
        LogUtils.log("====MainActivity心跳取消======");
      }
    }
  }

  /**
   * Click listener that only dismisses the dialog it was built with.
   */
  static class DismissDialogListener implements View.OnClickListener {
    CommonDialog dialog;

    DismissDialogListener(CommonDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
      this.dialog.dismiss();
    }
  }

  /**
   * Dismisses the dialog, then launches the app named by the bean's package when it is installed,
   * or tracks YINLIU_DOWNLOAD and opens the bean's url when it is not. An installed package with
   * no launch intent leads to nothing further.
   */
  static class OpenPromotedAppListener implements View.OnClickListener {
    CommonDialog dialog;
    YinLiuBean bean;
    MainActivity activity;

    OpenPromotedAppListener(CommonDialog dialog, MainActivity activity, YinLiuBean bean) {
      this.dialog = dialog;
      this.activity = activity;
      this.bean = bean;
    }

    @Override
    public void onClick(View v) {
      this.dialog.dismiss();
      if (NetworkUtils.isAppInstalled(this.activity, this.bean.getPackage_name())) {
        Intent intent = this.activity.getPackageManager().getLaunchIntentForPackage(this.bean.getPackage_name());
        if (intent != null) {
          this.activity.startActivity(intent);
        }
      } else {
        EventTracker.track(this.activity, AdEvent.YINLIU_DOWNLOAD);
        LinkUtils.open(this.activity, this.bean.getUrl());
      }
    }
  }
}
