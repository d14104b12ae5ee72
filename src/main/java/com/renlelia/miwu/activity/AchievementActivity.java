/*
 * Shows the user's achievements in a pull-to-refresh list whose first row is an inflated header
 * holding a back button and a summary line. Loading goes through the presenter, which answers
 * through the view callbacks. showAchievements replaces the list data and rewrites the summary,
 * showGoldReward sets up a reward dialog and reloads, and showAchievementItem opens a detail
 * dialog. Both dialogs are built on first use and then reused, so later calls only pass in new
 * data. The adapter gets the same presenter instance, so item views can call into it directly.
 */
package com.renlelia.miwu.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.demo.hjj.library.base.InitBase;
import com.renlelia.miwu.R;
import com.renlelia.miwu.adapter.AchievementAdapter;
import com.renlelia.miwu.common.base.BaseActivity;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.dialog.AchievementDetailDialog;
import com.renlelia.miwu.dialog.CoinRewardDialog;
import com.renlelia.miwu.model.AchievementBean;
import com.renlelia.miwu.presenter.AchievementContract;
import com.renlelia.miwu.presenter.AchievementPresenter;

/**
 * Screen listing achievements under a scrolling header that shows the finished and
 * waiting-to-claim counts. mPresenter is always an AchievementPresenter here, because createPresenter
 * returns one.
 */
@InitBase(true)
public class AchievementActivity extends BaseActivity implements AchievementContract.AchievementView {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;

    /**
     * Assigned in initViewsAndEvents; showAchievements dereferences it, so it must be set before
     * list data arrives.
     */
    private AchievementAdapter adapter;
    /**
     * Inflated without a parent and attached later as the adapter's header row.
     */
    private View headerView;
    /**
     * Summary TextView inside the header, kept so each update avoids another findViewById.
     */
    private TextView headerText;
    private AchievementDetailDialog achievementDetailDialog;
    /**
     * Reward dialog, built once on the first reward and reused for every later one.
     */
    private CoinRewardDialog redPacketDialog;

    @Override
    protected int getContentViewID() {
        return R.layout.ac_achievement;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        setStatusTrans();
        mRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner is cleared at once rather than when the reload finishes, so it never
                // waits on the request.
                mRefresh.setRefreshing(false);
                ((AchievementPresenter) mPresenter).loadAchievements();
            }
        });
        ((AchievementPresenter) mPresenter).loadAchievements();
        mRvList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter receives the presenter cast to its concrete type, so item interactions can
        // reach presenter methods without going through the activity.
        adapter = new AchievementAdapter(this, R.layout.item_achievement, (AchievementPresenter) mPresenter);
        headerView = View.inflate(this, R.layout.head_achievement, null);
        // The back button sits in the header, so leaving the screen this way depends on the header
        // being added below.
        headerView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerText = (TextView) headerView.findViewById(R.id.tv_achievement);
        adapter.bindToRecyclerView(mRvList);
        adapter.addHeaderView(headerView);
        mRvList.setAdapter(adapter);
    }

    /**
     * Passes the activity's mRxManager, the same one both dialogs receive, so the presenter and
     * the dialogs share one subscription holder.
     */
    protected AchievementPresenter createPresenter() {
        return new AchievementPresenter(mContext, mRxManager);
    }

    @Override
    public void showAchievements(AchievementBean achievementBean) {
        // setNewData replaces the whole list rather than merging, so each reload shows exactly the
        // latest list.
        adapter.setNewData(achievementBean.getList());
        // With 3 finished and 1 waiting, the header reads "已获得3个成就 1个待领取"; the text is passed
        // through Html.fromHtml before display.
        headerText.setText(Html.fromHtml("已获得" + achievementBean.getFinished_achieve() + "个成就 "
                + achievementBean.getWait_draw_achieve() + "个待领取"));
    }

    @Override
    public void showGoldReward(String goldNum, String gid) {
        // Built only on the first reward; later rewards skip the builder and just update the
        // existing dialog.
        if (redPacketDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
            builder.setLayout(R.layout.dialog_red_packet_success)
                    .setPadding(0, 0, 0, 0)
                    .setGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setAnimation(R.style.Alpah_aniamtion)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            redPacketDialog = new CoinRewardDialog(builder,
                    R.style.Theme_dialog, mRxManager);
            redPacketDialog.setOwnerActivity(this);
        }
        // New values go to the dialog every time, and the reload follows so the counts and list
        // catch up with the reward.
        redPacketDialog.setReward(goldNum, gid);
        ((AchievementPresenter) mPresenter).loadAchievements();
    }

    @Override
    public void showAchievementItem(AchievementBean.ListBean.ItemBean data) {
        // The first call passes data through the constructor; later calls hand it to setData on
        // the reused instance.
        if (achievementDetailDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
            builder.setLayout(R.layout.dialog_achievement_detail)
                    .setPadding(0, 0, 0, 0)
                    .setGravity(Gravity.CENTER)
                    .setAnimation(R.style.Alpah_aniamtion)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            achievementDetailDialog = new AchievementDetailDialog(builder,
                    R.style.Theme_dialog, mRxManager, data);
            achievementDetailDialog.setOwnerActivity(this);
        } else {
            achievementDetailDialog.setData(data);
        }
        // show runs in both branches, so a reused dialog reopens with the newly passed item.
        achievementDetailDialog.show();
    }

}
