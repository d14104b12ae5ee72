/*
 * Holds the view in a field: attachView replaces it and detachView sets it back to null.
 */
package com.demo.hjj.library.base;

/**
 * MVP 的 Presenter 基类。界面创建 Presenter 后用 attachView 绑定自己，销毁时 detachView，
 * 所以子类使用 view 前要判空。
 */
public abstract class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
