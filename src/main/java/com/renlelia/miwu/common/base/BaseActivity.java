/*
 * Base for screens. onCreate builds a per-screen AdApiClient, registers the activity with
 * BaseAppManager, sets the subclass layout and wires the shared title bar unless the class says
 * otherwise. It then binds views, attaches an optional presenter and finally hands over to
 * initViewsAndEvents. onDestroy reverses this: it unregisters the activity, dismisses the loading
 * dialog, detaches the presenter, clears the client's subscriptions and unbinds the views. As a
 * result, requests and view references do not outlive the screen.
 */
package com.renlelia.miwu.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.demo.hjj.library.base.BaseAppManager;
import com.demo.hjj.library.base.BasePresenter;
import com.demo.hjj.library.base.InitBase;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.utils.AdApiClient;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 描述：Activity 基类。布局 → 绑定控件 → 创建 presenter → initViewsAndEvents。
 * 没有 @InitBase(true) 的页面由基类处理布局里的标题栏（iv_left 返回、tv_center 标题）。
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;
    /**
     * 请求客户端
     */
    protected AdApiClient mRxManager;
    protected BasePresenter mPresenter;

    private Unbinder unbinder;
    private TextView titleView;
    /**
     * Created lazily on the first showProgressDialog and reused after that.
     */
    private ProgressDialog progressDialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mRxManager = new AdApiClient(this);
        BaseAppManager.getInstance().addActivity(this);
        // Must come before the title bar lookup and the ButterKnife bind, because both search this
        // content view.
        setContentView(getContentViewID());
        // Read from the runtime class, so the concrete subclass's annotation decides. A missing
        // annotation counts as false, and the title bar is wired.
        InitBase initBase = getClass().getAnnotation(InitBase.class);
        if (initBase == null || !initBase.value()) {
            initTitleBar();
        }
        unbinder = ButterKnife.bind(this);
        // Attached after binding so the presenter can rely on bound views. A null presenter skips
        // attach here and detach in onDestroy.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initViewsAndEvents(savedInstanceState);
    }

    /**
     * 标题栏（布局中的 iv_left 返回、tv_center 标题）
     */
    private void initTitleBar() {
        // Either id may be absent from a layout. titleView then stays null and setTitleName does
        // nothing.
        titleView = findViewById(R.id.tv_center);
        View left = findViewById(R.id.iv_left);
        if (left != null) {
            left.setOnClickListener(v -> clickLeft());
        }
    }

    protected abstract int getContentViewID();

    protected abstract void initViewsAndEvents(Bundle savedInstanceState);

    protected BasePresenter createPresenter() {
        return null;
    }

    public void setTitleName(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Default action of iv_left. Override it to do something other than close the screen.
     */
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
        // Window.setStatusBarColor exists only from API 21, so older devices skip the colour
        // change but still reach LightStatusBarUtils.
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
        // A finishing activity does not show the dialog, but the dialog is still created and
        // cached.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseAppManager.getInstance().removeActivity(this);
        hideProgressDialog();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // Clears every subscription this screen added to its client, so request callbacks stop
        // once the screen is destroyed.
        mRxManager.getSubscriptions().clear();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
