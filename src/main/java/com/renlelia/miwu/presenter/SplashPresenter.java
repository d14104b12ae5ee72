/*
 * Drives startup: loads the app configuration with a fallback to the last saved copy, reports app
 * start for logged-in users, and asks the server whether ads should show. loadConfig saves each
 * successfully parsed config reply under the config key in SPUtils, so a later failed request can
 * restore it; on success and on error alike, the view's onConfigReady is called whenever a view is
 * attached, so startup continues. loadAds stores the server's decision in MyApplication.adsEnabled
 * and hands it to the view, and an error reports false. No call here shows a progress dialog.
 */
package com.renlelia.miwu.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.CacheUtils;
import com.demo.hjj.library.utils.JsonUtils;
import com.demo.hjj.library.utils.SPUtils;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.model.AdShowBean;
import com.renlelia.miwu.model.ConfigBean;

import java.util.HashMap;

import rx.Subscription;

public class SplashPresenter extends AdContract.Presenter {
    private Context context;
    private AdApiClient manager;

    public SplashPresenter(Context context, AdApiClient manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * 加载配置
     */
    public void loadConfig() {
        HashMap<String, String> params = new HashMap<>();
        Subscription subscription = manager.getApi().get("/api/app/conf", params)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        Log.e("---getConf-----","----------"+response);
                        if (view != null) {
                            ConfigBean configBean = JsonUtils.fromJson(response, ConfigBean.class);
                            if (configBean != null) {
                                // The raw reply string is saved rather than the bean, so the
                                // fallback in onError can parse it again.
                                SPUtils.put("config", response);
                                MyApplication.setConfig(configBean);
                            }
                            // onConfigReady fires even when parsing failed, in which case the
                            // global config is left as it was.
                            view.onConfigReady();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // The saved reply is read back with "" as default, and only a
                            // non-empty saved string replaces the global config.
                            String configString = SPUtils.get("config", "");
                            ConfigBean configBean = JsonUtils.fromJson(configString, ConfigBean.class);
                            if (!TextUtils.isEmpty(configString)) {
                                MyApplication.setConfig(configBean);
                                // Both branches call onConfigReady, so a network failure does not
                                // hold up startup; only whether the saved config is applied
                                // differs.
                                view.onConfigReady();
                            } else {
                                view.onConfigReady();
                            }

                        }
                        super.onError(e);
                    }
                });
        manager.getSubscriptions().add(subscription);
    }

    /**
     * 登录后统计信息
     */
    public void startAppIfAllowed() {// 用户未登录不上报
        if (MyApplication.isLoggedIn()) {
            // Uses the same app_start cache key and throttle as MainPresenter.reportAppStart.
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
                                // Written only on success, with lifetime argument 300, so a failed
                                // report is retried on the next call.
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
    }

    /**
     * 获取是否显示广告
     */

    public void loadAds() {
        Subscription s = manager.getApi().get("/api/ads/show")
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        // A missing or unparseable reply counts as show_ads false.
                        AdShowBean adShowBean = JsonUtils.fromJson(response, AdShowBean.class);
                        // MyApplication.adsEnabled takes the server's show-ads flag.
                        MyApplication.adsEnabled=adShowBean != null && adShowBean.isShow_ads();
                        view.onAdsShowResult(MyApplication.adsEnabled);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error reports false to the view but leaves MyApplication.adsEnabled
                        // at its previous value.
                        view.onAdsShowResult(false);
                    }
                });
        manager.getSubscriptions().add(s);
    }

}
