/*
 * Fragment counterpart of BaseActivity. onCreateView inflates the layout, binds views, creates an
 * AdApiClient from the current context and attaches an optional presenter. It then runs initViews
 * and loadData before returning the view. The loading dialog is borrowed from the host activity
 * when the host is a BaseActivity. onDestroyView undoes the setup, so everything is tied to the
 * view's lifetime rather than the fragment's.
 */
package com.renlelia.miwu.common.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.demo.hjj.library.base.BasePresenter;
import com.renlelia.miwu.common.utils.AdApiClient;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.subscriptions.CompositeSubscription;

/**
 * 描述：Fragment 基类。布局 → 绑定控件 → 创建 presenter → initViews → loadData。
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 请求客户端
     */
    protected AdApiClient mRxManager;
    /**
     * 本页面的订阅
     */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();
    protected BasePresenter mPresenter;

    private Unbinder unbinder;

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // A new client is made each time the view is created. loadData runs after initViews, so
        // views are ready when requests start.
        mRxManager = new AdApiClient(getContext());
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initViews(view, savedInstanceState);
        loadData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    /**
     * Empty by default. Override it for requests that should run on every view creation.
     */
    protected void loadData() {
    }

    protected BasePresenter createPresenter() {
        return null;
    }

    public void showProgressDialog() {
        // Does nothing when the host is not a BaseActivity. It also does nothing when the fragment
        // is detached, because getActivity is then null and fails the instanceof check.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
    }

    public void hideProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgressDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // Both this fragment's own subscriptions and the client's are cleared, so no callback
        // reaches unbound views. clear keeps the container usable for the next view.
        mSubscriptions.clear();
        mRxManager.getSubscriptions().clear();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
