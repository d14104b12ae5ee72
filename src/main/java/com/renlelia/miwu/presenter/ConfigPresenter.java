/*
 * Fetches the app configuration and performs logout against the server through the AdApiClient,
 * reporting results to the attached ConfigView. Each request shows the progress dialog first, and
 * the subscriber hides it on both success and error whenever a view is attached. The returned
 * Subscription goes to the client's subscription collection rather than being kept here. Callbacks
 * check view for null because it can be null by the time a response arrives.
 */
package com.renlelia.miwu.presenter;

import android.content.Context;

import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.JsonUtils;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.model.ConfigBean;

import java.util.HashMap;

import rx.Subscription;

public class ConfigPresenter extends ConfigContract.Presenter {
    private String tag = getClass().getSimpleName();

    private Context context;
    private AdApiClient manager;

    public ConfigPresenter(Context context, AdApiClient manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * Unlike SplashPresenter.loadConfig, nothing is saved to SPUtils here. A failed load leaves
     * the global config unchanged.
     */
    public void loadConfig() {
        if (view != null)
            view.showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        // An empty parameter map is sent; the reply reaches onNext as a String and is parsed in
        // handleResponse.
        Subscription subscription = manager.getApi().get("/api/app/conf", params)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            view.hideProgressDialog();
                            ConfigBean configBean = JsonUtils.fromJson(response, ConfigBean.class);
                            // A reply that does not parse to a ConfigBean produces no callback,
                            // though the dialog has already been hidden.
                            if (configBean != null) {
                                // The global config is set before the view is notified, so
                                // onConfigLoaded handlers can read it from MyApplication.
                                MyApplication.setConfig(configBean);
                                view.onConfigLoaded(configBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgressDialog();
                        }
                        // The base HttpSubscriber error handling still runs after the dialog is
                        // dismissed.
                        super.onError(e);
                    }
                });
        manager.getSubscriptions().add(subscription);
    }

    /**
     * 注销
     */
    @Override
    public void logout() {

        if (view != null)
            view.showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        Subscription subscription = manager.getApi().post("/api/logout", params)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            view.hideProgressDialog();
                             // Any reply counts as success; its body is not inspected.
                             view.onLogoutSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgressDialog();
                            // Unlike loadConfig, a failure is reported to the view as well as
                            // hiding the dialog.
                            view.onLogoutFailed();
                        }

                        super.onError(e);
                    }
                });
        manager.getSubscriptions().add(subscription);
    }


}
