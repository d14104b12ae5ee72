/*
 * Binds menu rows from the config: an optional icon, a description and a title, with the rounded
 * corners and divider chosen by position.
 */
package com.renlelia.miwu.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renlelia.miwu.R;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.view.MyViewHolder;

public class MineAdapter extends BaseQuickAdapter<ConfigBean.NavBean.MeBean, MyViewHolder> {

    public MineAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(MyViewHolder holder, ConfigBean.NavBean.MeBean item) {
        bindMenuItem(holder, item);
    }

    protected void bindMenuItem(MyViewHolder holder, ConfigBean.NavBean.MeBean item) {
        if (TextUtils.isEmpty(item.getIcon())) {
            holder.setGone(R.id.iv_img, false);
        } else {
            holder.setGone(R.id.iv_img, true);
            holder.setImageUrl(R.id.iv_img, item.getIcon());
        }
        holder.setText(R.id.tv_hint, item.getDescription());
        holder.setText(R.id.tv_text, item.getTitle());
        // Position is compared with the data size itself. With 4 items, position 4 hides the
        // divider and gets the bottom-rounded background, while position 1 gets the top-rounded
        // one.
        if (holder.getAdapterPosition() == getData().size()) {
            holder.setGone(R.id.thin_line, false);
        } else {
            holder.setGone(R.id.thin_line, true);
        }
        if (holder.getAdapterPosition() == 1) {
            holder.setBackgroundRes(R.id.root_, R.drawable.shape_white_radius_10_top);
        } else if (holder.getAdapterPosition() == getData().size()) {
            holder.setBackgroundRes(R.id.root_, R.drawable.shape_white_radius_10_bottom);
        } else {
            holder.setBackgroundRes(R.id.root_, R.color.white);
        }
    }

    /**
     * Empties the data list in place and redraws every row.
     */
    public void clearItems() {
        getData().clear();
        notifyDataSetChanged();
    }
}
