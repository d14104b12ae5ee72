/*
 * One PublishSubject, wrapped in SerializedSubject, so posts from several threads reach
 * subscribers one at a time. A subscriber sees only events posted after it subscribed. ofType also
 * lets through subclasses of the requested type.
 */
package com.demo.hjj.library.http;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 进程内事件总线（RxJava 1）。post 的事件只发给订阅了该类型的订阅者，在 post 的线程上同步送达。
 */
public class RxBus {
    private static final RxBus defaultInstance = new RxBus();
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        return defaultInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
