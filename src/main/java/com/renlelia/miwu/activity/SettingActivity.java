/*
 * Shows a settings list that holds only the "me" navigation entries from the loaded configuration
 * whose fid equals the fid passed in the launching intent, and runs the logout flow.
 * initViewsAndEvents reads the intent extras, wires pull-to-refresh and the list, then asks the
 * ConfigPresenter to load configuration. The presenter answers through onConfigLoaded,
 * onLogoutSuccess or onLogoutFailed. The logout dialog is built on the first logout tap and reused
 * after that.
 */
package com.renlelia.miwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import com.demo.hjj.library.utils.DensityUtils;
import com.demo.hjj.library.utils.ToastUtils;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.presenter.ConfigContract;
import com.renlelia.miwu.presenter.ConfigPresenter;
import com.renlelia.miwu.adapter.MineMultiAdapter;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.base.BaseActivity;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.model.ConfigBean;

public class SettingActivity extends BaseActivity implements ConfigContract.ConfigView {
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    MineMultiAdapter mAdapter;
    /**
     * Both come from the launching intent; fid is the filter key in onConfigLoaded, so a missing
     * fid extra shows no rows, because entries with empty fids are skipped and no non-empty fid
     * equals null.
     */
    private String title, fid;
    /**
     * Stays null until the first logout tap; onLogoutSuccess dismisses it, so that callback relies
     * on logout having built it first.
     */
    private CommonDialog logoutDialog;

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white, true);
        title = getIntent().getStringExtra("title");
        fid = getIntent().getStringExtra("fid");
        setTitleName(title);
        mRefresh.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once instead of waiting for data; the reload result later
                // replaces the rows in onConfigLoaded.
                mRefresh.setRefreshing(false);
                ((ConfigPresenter) mPresenter).loadConfig();
            }
        });
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; only onConfigLoaded adds rows.
        mAdapter = new MineMultiAdapter(SettingActivity.this, null);
        mRvList.setAdapter(mAdapter);
        ((ConfigPresenter) mPresenter).loadConfig();
    }

    /**
     * Every cast of mPresenter in this class expects a ConfigPresenter like the one built here.
     */
    protected ConfigPresenter createPresenter() {
        return new ConfigPresenter(mContext, mRxManager);
    }

    @Override
    public void onConfigLoaded(ConfigBean config) {
        // Clearing first makes each reload, including pull-to-refresh, replace the list instead of
        // appending. Example: with me entries whose fids are "a", "b" and "a" and an intent fid of
        // "a", two rows are shown.
        mAdapter.clearItems();
        for (ConfigBean.NavBean.MeBean meBean : config.getNav().getMe()) {
            if (!TextUtils.isEmpty(meBean.getFid()) && TextUtils.equals(meBean.getFid(), fid)) {
                mAdapter.addData(meBean);
            }
        }
    }

    @Override
    public void onLogoutSuccess() {
        logoutDialog.dismiss();
        // Stored user data is cleared before navigating; MainActivity gets KEY_SHOW_LOGIN set to
        // true, and this screen finishes so Back does not return to a logged-out settings list.
        MyApplication.clearUserInfo();
        Intent i = new Intent(mContext, MainActivity.class);
        i.putExtra(AppConstants.KEY_SHOW_LOGIN, true);
        mContext.startActivity(i);
        finish();
    }

    @Override
    public void onLogoutFailed() {
        ToastUtils.show(getString(R.string.login_out_fail));
    }

    public void logout(View v) {
        if (logoutDialog == null) {
            final CommonDialog.Builder builder = new CommonDialog.Builder(this);
            // The dialog is 285 by 122 dp, converted to pixels for this screen's density, centered
            // and with no padding.
            builder.setLayout(R.layout.dialog_logout)
                    .setPadding(0, 0, 0, 0)
                    .setGravity(Gravity.CENTER)
                    .setAnimation(R.style.Alpah_aniamtion)
                    .setSize(DensityUtils.dp2px(this, 285.0F), DensityUtils.dp2px(this, 122.0F));
            logoutDialog = new CommonDialog(builder, R.style.Theme_dialog);
            logoutDialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutDialog.dismiss();
                }
            });
            // Confirm leaves the dialog open; only onLogoutSuccess dismisses it, while a failure
            // shows a toast and leaves the dialog as it is.
            logoutDialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ConfigPresenter) mPresenter).logout();
                }
            });
        }
        logoutDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the visible rows each time the screen comes back; the null check covers a resume
        // before initViewsAndEvents has created the adapter.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.ac_setting;
    }


}
