/*
 * Issues the main screen's server calls: WeChat login, the online heartbeat, the app-start report,
 * new-user awards and the upgrade check. Calls that drive UI (login, awards) show a progress
 * dialog and hide it on both success and error; the background reports show none. App start and
 * the upgrade check are throttled through CacheUtils keys: a present key skips the request, and
 * the key is written only after a successful reply, so a failed call is retried on the next
 * invocation. Each Subscription is registered with the AdApiClient's subscription collection.
 */
package com.renlelia.miwu.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.CacheUtils;
import com.demo.hjj.library.utils.DateUtils;
import com.demo.hjj.library.utils.JsonUtils;
import com.demo.hjj.library.utils.LogUtils;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.common.utils.LoginUtils;
import com.renlelia.miwu.model.HeartBean;
import com.renlelia.miwu.model.NewAwardsBean;
import com.renlelia.miwu.model.UserModel;
import com.renlelia.miwu.model.VersionBean;

import java.util.HashMap;

import rx.Subscription;

/**
 * The view inherited from the contract offers onLoginSuccess and onNewAwards, which the callbacks
 * below use.
 */
public class MainPresenter extends NewAwardsContract.NewAwardsBasePresenter {
    /**
     上下文
     */
    private Context context;
    /**
     * 客户端
     */
    private AdApiClient manager;

    public MainPresenter(Context context, AdApiClient manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * 微信登录
     *
     * @param code
     */
    public void wechatLogin(String code, String invitationCode) {
        if (view != null)
            view.showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        // invite_code is sent only for a non-empty invitation code; null or "" leaves the key out
        // entirely.
        if (!TextUtils.isEmpty(invitationCode)) {
            params.put("invite_code", invitationCode);
        }

        Subscription subscription = manager.getApi().post("/api/wechat-app/login", params)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            view.hideProgressDialog();
                            // A reply that fails to parse into UserModel produces no callback; the
                            // dialog has already been hidden by then.
                            UserModel user = JsonUtils.fromJson(response, UserModel.class);
                            if (user != null) {
                                view.onLoginSuccess(user);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgressDialog();
                        }
                        super.onError(e);
                    }
                });
        manager.getSubscriptions().add(subscription);
    }

    /**
     * 发送在线信息
     *
     * @param position
     * @param isOnline
     */
    public void reportOnline(String position, int isOnline) {
        HashMap<String, String> params = new HashMap<>();
        params.put("position", position);
        // req_time is the device clock at call time, formatted by DateUtils, not a server time.
        params.put("req_time", DateUtils.format(System.currentTimeMillis()));
        // is_online goes as its decimal string, so 1 becomes "1".
        params.put("is_online", "" + isOnline);
        LogUtils.log("hhhhhhhhhhh", params.toString());
        Subscription subscription = manager.getApi().post("/api/statistic/online", params)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        // 未读消息数：“我的”页的消息角标
                        HeartBean heart = JsonUtils.fromJson(response, HeartBean.class);
                        // When the reply or its message part is missing,
                        // MyApplication.unreadMsgCount keeps its previous value.
                        if (heart != null && heart.getMessage() != null) {
                            MyApplication.unreadMsgCount = heart.getMessage().getUnReadMsgCount();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        manager.getSubscriptions().add(subscription);
    }

    public void reportAppStart() {
        // A cached app_start value means a report succeeded recently; the request is skipped until
        // that entry expires.
        String value = CacheUtils.get(context).getAsString("app_start");
        if (TextUtils.isEmpty(value)) {
            HashMap<String, String> params = new HashMap<>();
            Subscription subscription = manager.getApi().post("/api/app/start", params)
                    .subscribe(new HttpSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((String) o);
                        }

                        public void handleResponse(String response) {
                            // Marked only on success, with lifetime argument 5 * 60 = 300, so an
                            // error leaves the key empty and the next call retries.
                            CacheUtils.get(context).put("app_start", "1", 5 * 60);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
            manager.getSubscriptions().add(subscription);
        }
    }

    public void loadNewUserAwards() {
        if (view != null)
            view.showProgressDialog();
        HashMap<String, String> params = new HashMap<>();

        Subscription subscription = manager.getApi().post("/api/new-user-awards", params)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            view.hideProgressDialog();
                            // A reply that does not parse gives no onNewAwards call, but the
                            // dialog is still hidden.
                            NewAwardsBean newAwardsBean = JsonUtils.fromJson(response, NewAwardsBean.class);
                            if (newAwardsBean != null) {
                                view.onNewAwards(newAwardsBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgressDialog();
                        }
                        super.onError(e);
                    }
                });
        manager.getSubscriptions().add(subscription);
    }

    /**
     * 升级检测
     */
    public void checkUpgrade() {
        // Same throttle as reportAppStart under the key version, with lifetime argument 10 * 60 =
        // 600.
        String value = CacheUtils.get(context).getAsString("version");
        if (TextUtils.isEmpty(value)) {
            Subscription subscription = manager.getApi().get("/api/upgrading")
                    .subscribe(new HttpSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((String) o);
                        }

                        public void handleResponse(String response) {
                            // With no view attached the reply is dropped and the version key is
                            // not written, so the check runs again on the next call.
                            if (view != null) {
                                CacheUtils.get(context).put("version", "version", 10 * 60);
                                VersionBean versionBean = JsonUtils.fromJson(response, VersionBean.class);
                                // Only a server versionCode strictly greater than 101 opens the
                                // dialog: 102 shows it, 101 does not; the dialog uses the Context
                                // passed to the constructor.
                                if (versionBean != null && 101 < versionBean.getVersionCode()) {
                                    // 显示更新弹框
                                    LoginUtils.showUpgradeDialog(context, versionBean);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
            manager.getSubscriptions().add(subscription);
        }
    }

}
