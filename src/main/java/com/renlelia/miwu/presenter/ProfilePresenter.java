/*
 * Loads the current user and the app configuration for the profile screen through a shared
 * AdApiClient. loadUser runs only for a logged-in user, while loadConfig always runs and also
 * publishes the parsed config through MyApplication.setConfig, so other code can read it with
 * getConfig. Both keep their Subscription in the client's collection.
 */
package com.renlelia.miwu.presenter;

import android.content.Context;

import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.JsonUtils;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.UserModel;

import java.util.HashMap;

import rx.Subscription;

public class ProfilePresenter extends ProfileContract.ProfileBasePresenter {
    private Context context;
    private AdApiClient apiClient;

    public ProfilePresenter(Context context, AdApiClient apiClient) {
        this.context = context;
        this.apiClient = apiClient;
    }

    public void loadUser() {
        if (!MyApplication.isLoggedIn()) {
            return;
        }
        // The empty map sends the GET with no query parameters.
        HashMap<String, String> map = new HashMap<>();
        // The Subscription is added in the same expression that creates it, so it is never held
        // locally.
        apiClient.getSubscriptions().add(apiClient.getApi().get("/api/user", map).subscribe(new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                if (view != null) {
                    UserModel.UserBean userBean = JsonUtils.fromJson(response, UserModel.UserBean.class);

                    // A body that doesn't parse leaves the view unchanged.
                    if (userBean != null) {
                        view.showUser(userBean);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        }));
    }

    public void loadConfig() {
        HashMap<String, String> map = new HashMap<>();
        Subscription subscription = apiClient.getApi().get("/api/app/conf", map)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            ConfigBean configBean = JsonUtils.fromJson(response, ConfigBean.class);
                            if (configBean != null) {
                                // The config is published globally only when a view is attached
                                // and the body parses. Unlike TaskPresenter.loadConfig, it is not
                                // cached in SPUtils, so that method's error fallback never sees a
                                // config loaded here.
                                MyApplication.setConfig(configBean);
                                view.showConfig(configBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
        apiClient.getSubscriptions().add(subscription);
    }


}
