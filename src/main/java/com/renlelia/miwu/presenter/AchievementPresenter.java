/*
 * Loads achievement data and claims rewards for a view; every method returns at once unless a
 * token is stored. Each call sends one request through the shared AdApiClient, adds its
 * Subscription to the client's collection, and passes the parsed result to the attached view.
 * Results that arrive after the view is gone are dropped. Only loadAchievementItem shows a
 * progress dialog, and it hides the dialog on both success and error.
 */
package com.renlelia.miwu.presenter;

import android.content.Context;

import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.JsonUtils;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.model.AchievementBean;

import rx.Subscription;

public class AchievementPresenter extends AchievementContract.AchievementBasePresenter {
    private AdApiClient apiClient;
    private Context context;
    private String tag = this.getClass().getSimpleName();

    public AchievementPresenter(Context context, AdApiClient apiClient) {
        this.context = context;
        this.apiClient = apiClient;
    }

    public AdApiClient getApiClient() {
        return apiClient;
    }

    public void loadAchievements() {
        if (!MyApplication.isLoggedIn()) {
            return;
        }
        // The result reaches the view only through showAchievements; there is no return value.
        Subscription subscription = getApiClient().getApi().get("/api/achievement")
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The response is cast to String, so this depends on the API layer
                        // delivering the body as raw JSON text.
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            // A null parse result, for example from a malformed body, leaves the
                            // view unchanged.
                            AchievementBean achievementBean = JsonUtils.fromJson(response, AchievementBean.class);
                            if (achievementBean != null) {
                                view.showAchievements(achievementBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
        // Keeping the Subscription in the client's collection lets its owner cancel requests that
        // are still pending.
        getApiClient().getSubscriptions().add(subscription);
    }

    public void loadAchievementReward(int id) {
        if (!MyApplication.isLoggedIn()) {
            return;
        }
        // The achievement id is put into the path with a POST, e.g. id 5 posts to
        // "/api/achievement/5". The GET to the same path in loadAchievementItem loads the item
        // instead.
        Subscription subscription = getApiClient().getApi().post("/api/achievement/" + id)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            // Both fields are read from the raw JSON as strings and passed in the
                            // order gold_num, then gid.
                            view.showGoldReward(JsonUtils.getFieldValue(response, "gold_num"),JsonUtils.getFieldValue(response, "gid"));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
        getApiClient().getSubscriptions().add(subscription);
    }

    public void loadAchievementItem(int id) {
        if (!MyApplication.isLoggedIn()) {
            return;
        }
        if (view != null) {
            // Shown before the request, so every path that reaches the view below must hide it
            // again.
            view.showProgressDialog();
        }
        Subscription subscription = getApiClient().getApi().get("/api/achievement/" + id)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            view.hideProgressDialog();
                            // The item goes to the view without a null check, so
                            // showAchievementItem must accept null when parsing fails.
                            view.showAchievementItem(JsonUtils.fromJson(response, AchievementBean.ListBean.ItemBean.class));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (view != null) {
                            // Runs after the base error handling, so the dialog doesn't stay up
                            // after a failed load.
                            view.hideProgressDialog();
                        }
                    }
                });
        getApiClient().getSubscriptions().add(subscription);
    }
}
