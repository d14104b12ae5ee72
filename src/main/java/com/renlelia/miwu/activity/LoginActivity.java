/*
 * Phone-number login screen with a WeChat option. On start it subscribes to the event bus so a
 * close event finishes the screen, reads an invite code from the clipboard, and moves focus to the
 * code field once eleven characters are typed. A code request goes through the presenter, whose
 * onVerificationCodeSent stores the returned bean and starts a 60-second countdown on the button.
 * submitLogin needs that bean's key together with the typed number and code. A successful login is
 * posted on the event bus with the user, and then the screen closes.
 */
package com.renlelia.miwu.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.demo.hjj.library.base.InitBase;
import com.demo.hjj.library.http.RxBus;
import com.demo.hjj.library.utils.JsonUtils;
import com.demo.hjj.library.utils.ToastUtils;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.base.BaseActivity;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.utils.EventTracker;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.model.ClipboardBean;
import com.renlelia.miwu.model.RxBusBean;
import com.renlelia.miwu.model.UserModel;
import com.renlelia.miwu.model.YZMBean;
import com.renlelia.miwu.presenter.PhoneLoginContract;
import com.renlelia.miwu.presenter.PhoneLoginPresenter;
import com.renlelia.miwu.wechat.WxLoginHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@InitBase(true)
public class LoginActivity extends BaseActivity implements PhoneLoginContract.PhoneLoginView {
    @BindView(R.id.rl_close)
    RelativeLayout rlClose;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.edt_authCode)
    EditText edtAuthCode;
    @BindView(R.id.tv_get_authCode)
    TextView tvGetAuthCode;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.rl_wxLogin)
    RelativeLayout rlWxLogin;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    /**
     * Result of the last code request; submitLogin will not proceed while it is null, because its
     * key must go along with the typed code.
     */
    private YZMBean verifyCodeBean;
    /**
     * Stays null when the clipboard holds nothing recognisable, and is passed to the presenter in
     * that state.
     */
    private String inviteCode;

    @Override
    protected int getContentViewID() {
        return R.layout.ac_login;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        Subscription loginResultRxBus = RxBus.getDefault().toObserverable(RxBusBean.class).subscribe(new Action1<RxBusBean>() {
            @Override
            public void call(RxBusBean rxBusBean) {
                onRxBusEvent(rxBusBean);
            }

            public void onRxBusEvent(RxBusBean bean) {
                if (TextUtils.equals(AppConstants.CLOSE_LOGIN_KEY, bean.getKey())) {
                    finish();
                }
            }
        });
        // Added to mRxManager so the bus subscription is kept with the screen's other
        // subscriptions.
        mRxManager.getSubscriptions().add(loginResultRxBus);

        setStatusBarColor(R.color.white, true);

        // Invite code is taken from the clipboard: either shared text split by '#' or a JSON payload
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The whole clipboard read sits in one try, because an empty clipboard, a clip with no
        // text or text that is not valid JSON can throw; any such failure just leaves inviteCode
        // unset.
        try {
            String clip = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            // Shared text must contain both marker phrases; the code is the second '#'-separated
            // part, so "abc#XY12#def" yields "XY12", and text without '#' leaves the code null.
            if (!TextUtils.isEmpty(clip) && clip.contains("拼步数") && clip.contains("邀请码")) {
                String[] split = clip.split("#");
                if (split.length > 1) {
                    inviteCode = split[1];
                }
            } else {
                // Any other clip is parsed as JSON, and the pid of its data object becomes the
                // invite code.
                ClipboardBean clipboardBean = JsonUtils.fromJson(clip, ClipboardBean.class);
                if (clipboardBean != null && clipboardBean.getData() != null) {
                    inviteCode = clipboardBean.getData().getPid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so each time the field reaches 11 characters, including
                // after a delete and retype, focus jumps to the code field.
                if (s.length() == 11) {
                    edtAuthCode.requestFocus();
                    edtAuthCode.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onUserLoaded(UserModel user) {
        RxBus.getDefault().post(new RxBusBean("loginSuccess", user));
        finish();
    }

    @Override
    public void onVerificationCodeSent(YZMBean fetchCodeResult) {
        verifyCodeBean = fetchCodeResult;
        startCountdown();
    }

    private void startCountdown() {
        // interval starts emitting at once with ticks 0, 1, 2 and so on; take(61) stops after tick
        // 60, and the map turns ticks into 60 down to 0, so the button counts from 60s to 0s
        // before onCompleted restores it.
        Subscription subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(61)
                .map(tick -> LoginActivity.remainingSeconds(60, tick))
                .doOnSubscribe(() -> disableAuthButton())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        // Runs after the last tick: the button becomes clickable again and gets
                        // back its original text, background and colour.
                        tvGetAuthCode.setClickable(true);
                        tvGetAuthCode.setText("获取验证码");
                        tvGetAuthCode.setBackgroundResource(R.drawable.shape_get_auth_code);
                        tvGetAuthCode.setTextColor(getResources().getColor(R.color.color_222222));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // o is the Long from remainingSeconds; tick 15 shows "45s后获取".
                        tvGetAuthCode.setText(o + "s后获取");
                        tvGetAuthCode.setBackgroundResource(R.drawable.shape_get_auth_code_);
                        tvGetAuthCode.setTextColor(getResources().getColor(R.color.color_ADB8C2));
                    }
                });
        // Kept in mRxManager with the other subscriptions rather than in a field here.
        mRxManager.getSubscriptions().add(subscription);
    }

    private static Long remainingSeconds(int seconds, Long tick) {
        // The Long is unboxed, subtracted from the int as a long and boxed again; tick 0 gives 60
        // and tick 60 gives 0.
        return seconds - tick;
    }

    private void disableAuthButton() {
        tvGetAuthCode.setClickable(false);
    }

    /**
     * Checks run in order, and the first one that fails shows its toast and returns: empty number,
     * invalid number, empty code, code shorter than 4 characters, then no code request yet.
     */
    private void submitLogin() {
        String phoneNumber = edtPhone.getText().toString().trim();
        String verifyCode = edtAuthCode.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show("请输入手机号");
            return;
        } else if (!LinkUtils.isPhoneNumber(phoneNumber)) {
            ToastUtils.show("手机号错误，请核对");
            return;
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show("请输入验证码");
            return;
        } else if (verifyCode.length() < 4) {
            ToastUtils.show("请输入正确的验证码");
            return;
        } else if (verifyCodeBean == null) {
            ToastUtils.show("请输入正确验证码");
            return;
        }
        ((PhoneLoginPresenter) mPresenter).loginWithPhone(phoneNumber, verifyCodeBean.getKey(), verifyCode, inviteCode);
    }

    protected PhoneLoginPresenter createPresenter() {
        return new PhoneLoginPresenter(this, mRxManager);
    }

    @OnClick({R.id.rl_close, R.id.tv_get_authCode, R.id.tv_login,
            R.id.rl_wxLogin, R.id.tv_user, R.id.tv_privacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_close:
                finish();
                break;
            case R.id.tv_get_authCode:
                // Same number checks as submitLogin; the button view goes to the presenter
                // together with the number.
                String phoneNumber = edtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show("请输入手机号");
                } else if (!LinkUtils.isPhoneNumber(phoneNumber)) {
                    ToastUtils.show("手机号错误，请核对");
                } else {
                    ((PhoneLoginPresenter) mPresenter).requestVerificationCode(mContext, phoneNumber, tvGetAuthCode);
                }
                break;
            case R.id.tv_login:
                // The tracking event is recorded on every tap, before validation, so it also
                // counts attempts that fail validation.
                EventTracker.track(LoginActivity.this, "phone_login");
                submitLogin();
                break;
            case R.id.rl_wxLogin:
                EventTracker.track(LoginActivity.this, "login_login");
                WxLoginHelper.login(mContext);
                break;
            case R.id.tv_user:
                LinkUtils.open(mContext, AppConstants.USER_AGREEMENT_URL, "用户协议");
                break;
            case R.id.tv_privacy:
                LinkUtils.open(mContext, AppConstants.PRIVACY_POLICY_URL, "隐私政策");
                break;
        }
    }
}
