/*
 * Draws one achievement cell with its title, icon, draw time and HTML gold text, then styles it by
 * status. Status 1 shows gray coin text with no background, 2 shows coin text on a yellow rounded
 * background, and 3 hides the coin and shows the time instead.
 */
package com.renlelia.miwu.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renlelia.miwu.R;
import com.renlelia.miwu.model.AchievementBean;
import com.renlelia.miwu.view.MyViewHolder;

public class AchievementItemAdapter extends BaseQuickAdapter<AchievementBean.ListBean.ItemBean, MyViewHolder> {

    public AchievementItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(MyViewHolder holder, AchievementBean.ListBean.ItemBean item) {
        bindItem(holder, item);
    }

    protected void bindItem(MyViewHolder holder, AchievementBean.ListBean.ItemBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setImageUrl(R.id.iv_img, item.getIcon());
        holder.setText(R.id.tv_time, item.getDrew_time());
        holder.setText(R.id.tv_coin, Html.fromHtml(item.getGold_raw()));
        // Each branch sets visibility itself because views are recycled. A status outside 1 to 3
        // keeps whatever visibility and colours the view had from its previous item.
        switch (item.getStatus()) {
            case 1://未达成
                holder.setVisible(R.id.tv_time, false);
                holder.setVisible(R.id.tv_coin, true);
                // Resource id 0 removes any yellow background left by an earlier status-2 item.
                holder.setBackgroundRes(R.id.tv_coin, 0);
                holder.setTextColor(R.id.tv_coin, mContext.getResources().getColor(R.color.color_adb8c2));
                break;
            case 2:// 可领取
                holder.setBackgroundRes(R.id.tv_coin, R.drawable.shape_yellow_radius_20);
                holder.setTextColor(R.id.tv_coin, mContext.getResources().getColor(R.color.color_AF4300));
                holder.setVisible(R.id.tv_time, false);
                holder.setVisible(R.id.tv_coin, true);
                break;
            case 3:// 已领取
                holder.setVisible(R.id.tv_time, true);
                holder.setVisible(R.id.tv_coin, false);
                break;
        }
    }
}
