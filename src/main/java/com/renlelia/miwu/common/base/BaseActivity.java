package com.renlelia.miwu.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.demo.hjj.library.base.BasePresenter;
import com.demo.hjj.library.base.InitBase;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.renlelia.miwu.common.utils.AdApiClient;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 描述：Activity 基类。布局 → 绑定控件 → 创建 presenter → initViewsAndEvents。
 * 没有 @InitBase(true) 的页面带一个标题栏（返回 + 标题）。
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;
    /**
     * 请求客户端（子类以不同的名字使用，是同一个对象）
     */
    protected AdApiClient rxManager;
    protected AdApiClient mRxManager;
    protected AdApiClient mSubscriptions;
    protected BasePresenter mPresenter;
    protected BasePresenter presenter;

    private Unbinder unbinder;
    private TextView titleView;
    private ProgressDialog progressDialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        rxManager = mRxManager = mSubscriptions = new AdApiClient(this);
        InitBase initBase = getClass().getAnnotation(InitBase.class);
        if (initBase != null && initBase.value()) {
            setContentView(getContentViewID());
        } else {
            setContentView(withTitleBar(getLayoutInflater().inflate(getContentViewID(), null)));
        }
        unbinder = ButterKnife.bind(this);
        mPresenter = presenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initViewsAndEvents(savedInstanceState);
    }

    private View withTitleBar(View content) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setOnClickListener(v -> clickLeft());
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        bar.addView(back);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(bar, -1, -2);
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1));
        return root;
    }

    protected abstract int getContentViewID();

    protected abstract void initViewsAndEvents(Bundle savedInstanceState);

    protected BasePresenter createPresenter() {
        return null;
    }

    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    public void setTitleName(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void clickLeft() {
        finish();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 沉浸式状态栏
     */
    protected void setStatusTrans() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 状态栏颜色，dark 为 true 时状态栏文字为深色
     */
    protected void setStatusBarColor(int colorRes, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
        LightStatusBarUtils.setLightStatusBar(this, dark);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public AdApiClient getDialogHost() {
        return rxManager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        rxManager.getSubscriptions().clear();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
