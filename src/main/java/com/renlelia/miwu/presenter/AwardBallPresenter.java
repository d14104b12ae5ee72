/*
 * Drives the award-ball screen through five requests on a shared AdApiClient; none of them checks
 * login state. Four methods pass the raw response string to the view, which must parse it; only
 * loadUser parses, into UserModel.UserBean. Each Subscription is added to the client's collection,
 * and each result is dropped when no view is attached. Nothing here orders the calls; each method
 * sends its request on its own.
 */
package com.renlelia.miwu.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.JsonUtils;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.model.UserModel;

import java.util.HashMap;

import rx.Subscription;

public class AwardBallPresenter extends AwardBallContract.AwardBallBasePresenter {
    private AdApiClient apiClient;
    private Context context;

    public AwardBallPresenter(Context context, AdApiClient apiClient) {
        this.context = context;
        this.apiClient = apiClient;
    }

    public void loadAwardBallList() {
        Subscription subscription = apiClient.getApi().get("/api/award-ball/list")
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            view.showList(response);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
        apiClient.getSubscriptions().add(subscription);
    }

    public void pickAwardBall(String id, String isWatched) {
        // A null or empty flag becomes "0". For example, pickAwardBall("12", null) posts
        // red_pack_id=12 and is_watched=0.
        isWatched = TextUtils.isEmpty(isWatched) ? "0" : isWatched;
        HashMap<String, String> map = new HashMap<>();
        map.put("red_pack_id", id);
        map.put("is_watched", isWatched);
        Subscription subscription = apiClient.getApi().post("/api/award-ball/pick", map)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            view.showPickResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The inherited error handling runs only while a view is attached, so an
                        // error that arrives after the view detaches produces nothing.
                        if (view != null) {
                            super.onError(t);
                        }
                    }
                });
        apiClient.getSubscriptions().add(subscription);
    }

    public void preparePickAwardBall() {
        Subscription subscription = apiClient.getApi().get("/api/award-ball/prepare/pick")
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            // The view gets the raw body and must parse it itself.
                            view.showPrepareResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
        apiClient.getSubscriptions().add(subscription);
    }

    public void loadUser() {
        Subscription subscription = apiClient.getApi().get("/api/user")
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            // A body that doesn't parse gives null, and the view is then left
                            // unchanged.
                            UserModel.UserBean userBean = JsonUtils.fromJson(response, UserModel.UserBean.class);
                            if (userBean != null) {
                                view.showUser(userBean);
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

    public void pickMoreAwardBall(String gid) {
        HashMap<String, String> map = new HashMap<>();
        // The gid is the only form field in the request.
        map.put("gid", gid);
        Subscription subscription = apiClient.getApi().post("/api/award-ball/pick/more", map)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (view != null) {
                            view.showPickMoreResult(response);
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
