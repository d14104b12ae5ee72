/*
 * Lists newcomer tasks, with a heading shown on the first row. Rows normally show an image action
 * button. An award-video task with status 2 and time left shows a gray countdown button instead. A
 * non-empty payload takes refreshCountdown, which rewrites only the countdown text, while an empty
 * payload rebinds the row through bindTask.
 */
package com.renlelia.miwu.adapter;

import android.text.TextUtils;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.demo.hjj.library.utils.TimeUtils;
import com.renlelia.miwu.R;
import com.renlelia.miwu.model.NewHandTaskBean;
import com.renlelia.miwu.view.MyViewHolder;

import java.util.List;

public class NewHandTaskAdapter extends BaseQuickAdapter<NewHandTaskBean.TodayBean, MyViewHolder> {

    @Override
    protected void convert(MyViewHolder holder, NewHandTaskBean.TodayBean item) {
        bindTask(holder, item);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        refreshCountdown(holder, position, payloads);
    }

    public void refreshCountdown(MyViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The partial path only rewrites the text and never switches between the image and the
            // countdown button. A countdown that reaches 0 therefore stays visible until a full
            // rebind.
            if (TextUtils.equals(getItem(position).getTarget(), "award-video")) {
                holder.setText(R.id.bt_task, TimeUtils.formatSeconds(getItem(position).getSurplus()));
            }
        }
    }

    protected void bindTask(MyViewHolder holder, NewHandTaskBean.TodayBean item) {
        Button bt_task = holder.getView(R.id.bt_task);
        // Clears any animation left on the recycled button.
        bt_task.clearAnimation();
        // The heading and the line are shown only at position 0 and hidden on every other row.
        holder.setGone(R.id.tv_today_task, holder.getPosition() == 0);
        holder.setGone(R.id.line, holder.getPosition() == 0);
        holder.setText(R.id.tv_today_task, "新人任务");
        holder.setText(R.id.tv_task_title, item.getTitle());
        holder.setImageUrl(R.id.iv_task_img, item.getTask_icon());
        holder.setText(R.id.tv_task_des, item.getContent());
        holder.setVisible(R.id.tv_task_coin, item.getGold_num() != 0);
        holder.setText(R.id.tv_task_coin, "+" + item.getGold_num());
        holder.setImageUrl(R.id.iv_task, item.getBtn_img());
        // With status 2 and surplus 90, the row shows the countdown button with formatSeconds(90).
        // A surplus of 0, or any other status or target, shows the image button.
        if (TextUtils.equals(item.getTarget(), "award-video") && item.getStatus() == 2) { //倒计时任务
            if (item.getSurplus() > 0) {
                holder.setVisible(R.id.iv_task, false);
                holder.setVisible(R.id.bt_task, true);
                holder.setText(R.id.bt_task, TimeUtils.formatSeconds(item.getSurplus()));
                holder.setTextColor(R.id.bt_task, mContext.getResources().getColor(R.color.color_adb8c2));
                holder.setBackgroundRes(R.id.bt_task, R.drawable.shape_gray_radius_15);
            } else {
                holder.setVisible(R.id.iv_task, true);
                holder.setVisible(R.id.bt_task, false);
            }
        } else {
            holder.setVisible(R.id.iv_task, true);
            holder.setVisible(R.id.bt_task, false);
        }

        // Only the image button is registered for child clicks, not the countdown button.
        holder.addOnClickListener(R.id.iv_task);
    }

    protected NewHandTaskAdapter() {
        super(0);
    }
}
