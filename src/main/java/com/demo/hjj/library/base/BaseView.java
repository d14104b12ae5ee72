/*
 * Gives presenters two callbacks for showing and hiding a progress dialog.
 */
package com.demo.hjj.library.base;

/**
 * MVP 的 View 基接口，由界面（Activity/Fragment）实现。
 */
public interface BaseView<P> {

    void showProgressDialog();

    void hideProgressDialog();
}
