/*
 * Requests a login verification code for a phone number and logs in with phone, key and code,
 * passing parsed replies to the PhoneLoginView. Neither call shows a progress dialog, and both
 * return at once when no view is attached, so nothing is sent then. Errors go through the base
 * HttpSubscriber handling and are then logged under tag. Each Subscription is registered with the
 * AdApiClient's subscription collection.
 */
package com.renlelia.miwu.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.JsonUtils;
import com.demo.hjj.library.utils.ToastUtils;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.model.UserModel;
import com.renlelia.miwu.model.YZMBean;

import java.util.HashMap;

import rx.Subscription;

public class PhoneLoginPresenter extends PhoneLoginContract.Presenter {
    /**
     * Holds the runtime class's simple name, used as the log tag in the error callbacks.
     */
    private String tag = getClass().getSimpleName();

    private Context context;
    private AdApiClient manager;

    public PhoneLoginPresenter(Context context, AdApiClient manager) {
        this.context = context;
        this.manager = manager;
    }

    public void requestVerificationCode(Context context, String phone, TextView mClockView) {
        if (view == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The request type is fixed to login, sent alongside the phone number.
        params.put("type", "login");
        params.put("phone", phone);
        Subscription subscription = manager.getApi().post("/api/verification-code", params)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        // The success toast is shown before parsing, so it appears even when the
                        // reply does not parse.
                        ToastUtils.show("发送成功");
                        YZMBean yzmBean = JsonUtils.fromJson(response, YZMBean.class);
                        // Whatever fromJson returns reaches the view with no null check, so
                        // onVerificationCodeSent receives a null bean if parsing gives null.
                        view.onVerificationCodeSent(yzmBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The base handler runs first, then the failure message is logged under
                        // tag.
                        Log.d(tag, "获取验证码失败" + e.getMessage());
                    }
                });
        manager.getSubscriptions().add(subscription);
    }


    /**
     * 手机验证码登录
     *
     * @param phone
     * @param code
     */
    public void loginWithPhone(String phone, String key, String code, String parentNo) {
        if (view == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The login type is fixed to verification-code; key and code travel as verification_key
        // and verification_code.
        params.put("type", "verification-code");
        params.put("verification_key", key);
        params.put("verification_code", code);
        params.put("phone", phone);
        // parent_no is sent only when parentNo is non-empty; null or "" omits the key.
        if (!TextUtils.isEmpty(parentNo)) {
            params.put("parent_no", parentNo);
        }
        Subscription subscription = manager.getApi().post("/api/phone-app/login", params)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        UserModel userModel = JsonUtils.fromJson(response, UserModel.class);
                        // The parsed UserModel goes to the view without a null check, so
                        // onUserLoaded receives null if parsing gives null.
                        view.onUserLoaded(userModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d(tag, "手机登录失败" + e.getMessage());
                    }
                });
        manager.getSubscriptions().add(subscription);
    }


}
