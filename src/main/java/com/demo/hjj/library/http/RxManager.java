/*
 * Keeps one composite per RxJava version side by side, so a screen can register work from either.
 * clear() cancels what is held but, unlike unsubscribe or dispose, leaves both composites usable.
 * jsonConvert is static and does not touch the container.
 */
package com.demo.hjj.library.http;

import com.demo.hjj.library.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 每个界面一个的订阅容器：RxJava 1 的 Subscription 和 RxJava 2 的 Disposable 都可加入，
 * clear() 一并取消（界面销毁时调用）。另提供把 JSON 文本转成对象的 jsonConvert。
 */
public class RxManager {
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * 容器本身（add / clear）。
     */
    public RxManager getSubscriptions() {
        // Returns this same instance, so add and clear called through it act on the caller's
        // container.
        return this;
    }

    public void add(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    public void add(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * 取消全部订阅，容器可继续使用。
     */
    public void clear() {
        compositeSubscription.clear();
        compositeDisposable.clear();
    }

    /**
     * 把响应文本解析成 clazz；解析失败时发出 null。
     */
    public static <T> Observable.Transformer<String, T> jsonConvert(final Class<T> clazz) {
        // RxJava 1 allows null items, so a failed parse reaches onNext as null, not onError.
        // Subscribers must check for null. Parsing runs on whichever thread emits the text.
        return observable -> observable.map(json -> JsonUtils.fromJson(json, clazz));
    }

    public static <T> Observable.Transformer<String, T> jsonConvert(final TypeToken<T> typeToken) {
        // Use this overload for generic targets such as a list of beans, where a Class cannot
        // carry the element type. It also emits null when parsing fails.
        return observable -> observable.map(json -> JsonUtils.<T>fromJson(json, typeToken.getType()));
    }
}
