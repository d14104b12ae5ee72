/*
 * Fills LoginActivity's eight view fields from a source view and sends clicks on six of them to
 * onViewClicked through debouncing listeners. The clickable views are also kept in this object's
 * own fields, so unbind can detach their listeners after it has cleared the activity's references.
 * findRequiredView and castView fail when an id is absent or has another type. unbind works once:
 * it nulls target first, so a second call throws IllegalStateException.
 */
package com.renlelia.miwu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlelia.miwu.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * The clickable views are held here as well as on the activity, because the activity fields are
   * nulled in unbind before the listeners are removed.
   */
  private View rlCloseView;

  private View tvGetAuthCodeView;

  private View tvLoginView;

  private View rlWxLoginView;

  private View tvUserView;

  private View tvPrivacyView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, and is only used in the failure
    // message for a missing or wrongly typed view.
    view = Utils.findRequiredView(source, R.id.rl_close, "field 'rlClose' and method 'onViewClicked'");
    target.rlClose = Utils.castView(view, R.id.rl_close, "field 'rlClose'", RelativeLayout.class);
    rlCloseView = view;
    // DebouncingOnClickListener drops clicks that follow too closely after one already handled, so
    // a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two input fields get no click listener, so no separate reference to them is kept.
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.edtAuthCode = Utils.findRequiredViewAsType(source, R.id.edt_authCode, "field 'edtAuthCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_authCode, "field 'tvGetAuthCode' and method 'onViewClicked'");
    target.tvGetAuthCode = Utils.castView(view, R.id.tv_get_authCode, "field 'tvGetAuthCode'", TextView.class);
    tvGetAuthCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Login, WeChat, user agreement and privacy views are wired the same way, and all of them go
    // to the one onViewClicked, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wxLogin, "field 'rlWxLogin' and method 'onViewClicked'");
    target.rlWxLogin = Utils.castView(view, R.id.rl_wxLogin, "field 'rlWxLogin'", RelativeLayout.class);
    rlWxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user, "field 'tvUser' and method 'onViewClicked'");
    target.tvUser = Utils.castView(view, R.id.tv_user, "field 'tvUser'", TextView.class);
    tvUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'tvPrivacy' and method 'onViewClicked'");
    target.tvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled right after the check, so any later unbind call fails at the check above.
    this.target = null;

    // Every activity field bound in the constructor is cleared here, including the two input
    // fields that had no listener.
    target.rlClose = null;
    target.edtPhone = null;
    target.edtAuthCode = null;
    target.tvGetAuthCode = null;
    target.tvLogin = null;
    target.rlWxLogin = null;
    target.tvUser = null;
    target.tvPrivacy = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // activity after unbind.
    rlCloseView.setOnClickListener(null);
    rlCloseView = null;
    tvGetAuthCodeView.setOnClickListener(null);
    tvGetAuthCodeView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    rlWxLoginView.setOnClickListener(null);
    rlWxLoginView = null;
    tvUserView.setOnClickListener(null);
    tvUserView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
  }
}
