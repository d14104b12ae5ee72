/*
 * Binds achievement groups: a title, an HTML-formatted count line, and a nested three-column grid
 * of items drawn by AchievementItemAdapter. Tapping a grid cell whose status is 2 plays a rewarded
 * video through the shared AdReportUtil instance. The presenter is asked for the reward only when
 * that video reports success. Any other status asks the presenter to load that item instead.
 */
package com.renlelia.miwu.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.utils.AdReportUtil;
import com.renlelia.miwu.model.AchievementBean;
import com.renlelia.miwu.presenter.AchievementPresenter;
import com.renlelia.miwu.view.MyViewHolder;

public class AchievementAdapter extends BaseQuickAdapter<AchievementBean.ListBean, MyViewHolder> {

    /**
     * Receives both the reward and item requests, and also supplies the API client for the video
     * call.
     */
    AchievementPresenter presenter;

    public AchievementAdapter(Activity mContext, int layoutResId, AchievementPresenter presenter) {
        super(layoutResId);
        this.mContext = mContext;
        this.presenter = presenter;
    }

    @Override
    protected void convert(MyViewHolder holder, AchievementBean.ListBean item) {
        bindCard(holder, item);
    }

    protected void bindCard(MyViewHolder holder, AchievementBean.ListBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_num, Html.fromHtml(item.getDrew_info()));
        RecyclerView recyclerView = holder.getView(R.id.rv_item_list);
        // The inner adapter is created only the first time a recycled card is bound. Later binds
        // reuse it and only swap its data, so the grid is not rebuilt on every scroll.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            AchievementItemAdapter itemAdapter = new AchievementItemAdapter(R.layout.item_item_achievement);
            recyclerView.setAdapter(itemAdapter);
            itemAdapter.setNewData(item.getItem());
        } else {
            ((AchievementItemAdapter) recyclerView.getAdapter()).setNewData(item.getItem());
        }
        ((AchievementItemAdapter) recyclerView.getAdapter()).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                if (((AchievementItemAdapter) recyclerView.getAdapter()).getItem(position).getStatus() == 2) {//可领取
                    // The callback goes onto a shared singleton, so it is set before
                    // openRewardVideo starts the video that reports back to it.
                    AdReportUtil.getInstance().setCallback(new AdReportUtil.DialogCallback() {
                        @Override
                        public void onSuccess() {
                            presenter.loadAchievementReward(((AchievementItemAdapter) recyclerView.getAdapter()).getItem(position).getId());
                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    AdReportUtil.getInstance().openRewardVideo(presenter.getApiClient(), mContext, AppConstants.ACHIEVEMENT_AD_ID);
                } else {
                    presenter.loadAchievementItem(((AchievementItemAdapter) recyclerView.getAdapter()).getItem(position).getId());
                }
            }
        });
    }
}
