/*
 * Supplies step, award, summary, config and health-task data to the task screen from a shared
 * AdApiClient. Every method except loadConfig returns at once for logged-out users. After a
 * successful save, saveStep goes on to call loadRandomCoin, so one step upload also refreshes the
 * coin award. loadConfig caches the raw config JSON in SPUtils and, when the request fails, shows
 * the cached copy instead, updating MyApplication's shared config in both cases. Each Subscription
 * is added to the client's collection.
 */
package com.renlelia.miwu.presenter;

import android.content.Context;

import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.DateUtils;
import com.demo.hjj.library.utils.JsonUtils;
import com.demo.hjj.library.utils.SPUtils;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.HealthTaskBean;
import com.renlelia.miwu.model.RandomCoinBean;
import com.renlelia.miwu.model.SaveStepBean;
import com.renlelia.miwu.model.YesterDayBean;

import java.util.HashMap;

import rx.Subscription;

public class TaskPresenter extends TaskContract.TaskBasePresenter {
    private AdApiClient apiClient;
    private Context context;

    public TaskPresenter(Context context, AdApiClient apiClient) {
        this.context = context;
        this.apiClient = apiClient;
    }

    public void saveStep(int stepCount) {
        if (!MyApplication.isLoggedIn()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The count is sent as a decimal string, e.g. 8000 becomes "8000".
        map.put("step_num", "" + stepCount);
        // Sends "0" when isInBackground() is true and "1" otherwise.
        map.put("in_app", MyApplication.getInstance().isInBackground() ? "0" : "1");
        // The date is taken when the request is built, not when the server answers.
        map.put("req_date", DateUtils.formatDate(System.currentTimeMillis()));
        Subscription subscription = apiClient.getApi().post("/api/steps/save", map)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            SaveStepBean saveStepBean = JsonUtils.fromJson(response, SaveStepBean.class);
                            if (saveStepBean != null) {
                                view.showSaveStep(saveStepBean);
                            }
                        }
                        // Runs after every successful response, even with no view attached, and
                        // loadRandomCoin checks login again itself. A failed save never reaches
                        // this line, so it doesn't trigger a coin load.
                        loadRandomCoin();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
        apiClient.getSubscriptions().add(subscription);
    }

    public void loadRandomCoin() {
        if (!MyApplication.isLoggedIn()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        Subscription subscription = apiClient.getApi().get("/api/award", map)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            RandomCoinBean randomCoinBean = JsonUtils.fromJson(response, RandomCoinBean.class);
                            // A body that doesn't parse leaves the view unchanged.
                            if (randomCoinBean != null) {
                                view.showRandomCoin(randomCoinBean);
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

    public void loadYesterday() {
        if (!MyApplication.isLoggedIn()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        Subscription subscription = apiClient.getApi().get("/api/yesterday", map)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            YesterDayBean dayBean = JsonUtils.fromJson(response, YesterDayBean.class);
                            if (dayBean != null) {
                                view.showYesterday(dayBean);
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
                                // The raw text is cached only after it parses and only while a
                                // view is attached. The onError fallback below reads this cache.
                                SPUtils.put("config", response);
                                MyApplication.setConfig(configBean);
                                view.showConfig(configBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Fall back to the last cached config
                        if (view != null) {
                            // The fallback runs only while a view is attached. If the cached text
                            // yields null when parsed, the view and the shared config are left
                            // unchanged.
                            String configStr = SPUtils.get("config", "");
                            ConfigBean configBean = JsonUtils.fromJson(configStr, ConfigBean.class);
                            if (configBean != null) {
                                MyApplication.setConfig(configBean);
                                view.showConfig(configBean);
                            }
                        }
                        // Called after the fallback, so the view already has the cached config
                        // when the base error handling runs.
                        super.onError(t);
                    }
                });
        apiClient.getSubscriptions().add(subscription);
    }

    public void loadHealthTask() {
        if (!MyApplication.isLoggedIn()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        Subscription subscription = apiClient.getApi().get("/api/v2/task/health", map)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            HealthTaskBean healthTaskBean = JsonUtils.fromJson(response, HealthTaskBean.class);
                            // The bean goes to the view even when parsing gives null, so
                            // showHealthTask must accept null.
                            view.showHealthTask(healthTaskBean);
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
