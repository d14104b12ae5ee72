/*
 * Lists health tasks, each with a progress button; time-spend tasks count down. tickCountdowns
 * lowers each running countdown by one and posts a payload. That payload routes onBindViewHolder
 * to refreshProgress, which redraws only the button. Empty payloads fall back to the full
 * bindTask.
 */
package com.renlelia.miwu.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.demo.hjj.library.utils.TimeUtils;
import com.renlelia.miwu.R;
import com.renlelia.miwu.model.HealthTaskBean;
import com.renlelia.miwu.view.HealthTaskTextView;
import com.renlelia.miwu.view.MyViewHolder;

import java.util.List;

public class HealthTaskAdapter extends BaseQuickAdapter<HealthTaskBean.TasksBean, MyViewHolder> {

    public HealthTaskAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(MyViewHolder holder, HealthTaskBean.TasksBean item) {
        bindTask(holder, item);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        refreshProgress(holder, position, payloads);
    }

    /**
     * Empty payloads mean a full rebind through the base class, which ends in convert and
     * bindTask. A non-empty payload repeats just the button part of bindTask.
     */
    public void refreshProgress(MyViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            HealthTaskTextView bt_time_task = holder.getView(R.id.bt_time_task);
            if (TextUtils.isEmpty(getItem(position).getBegin_time())) {
                bt_time_task.setText(getItem(position).getBtn_txt());
                bt_time_task.setProgress(-1);
            } else {
                if (TextUtils.equals(getItem(position).getTarget(), "time-spend")) { // 健康任务
                    // A finished countdown sets status 3 on the model itself, so the change
                    // remains after the row scrolls away.
                    if (getItem(position).getSurplus() <= 0) {
                        getItem(position).setStatus(3);
                    }
                    // Cost is multiplied by 60 to match surplus, which is formatted as seconds.
                    // For example, cost 5 and surplus 120 pass 120 of 300.
                    bt_time_task.setProgress(getItem(position).getSurplus(), getItem(position).getCost() * 60);
                    bt_time_task.setText(TimeUtils.formatSeconds(getItem(position).getSurplus()));
                }
            }
        }
    }

    protected void bindTask(MyViewHolder holder, HealthTaskBean.TasksBean task) {
        HealthTaskTextView bt_time_task = holder.getView(R.id.bt_time_task);
        holder.setText(R.id.tv_time_task_title, task.getTitle());
        holder.setText(R.id.tv_time_task_des, task.getContent());
        holder.setVisible(R.id.iv_detail, task.getShow_popup() == 1);
        holder.setVisible(R.id.tv_time_task_coin, task.getGold_num() != 0);
        holder.setText(R.id.tv_time_task_coin, "+" + task.getGold_num());
        if (TextUtils.isEmpty(task.getBegin_time())) {
            bt_time_task.setText(task.getBtn_txt());
            bt_time_task.setProgress(-1);
        } else {
            if (TextUtils.equals(task.getTarget(), "time-spend")) { // 健康任务
                if (task.getSurplus() <= 0) {
                    task.setStatus(3);
                }
                bt_time_task.setProgress(task.getSurplus(), task.getCost() * 60);
                bt_time_task.setText(TimeUtils.formatSeconds(task.getSurplus()));
            }
        }

        // Button taps are delivered as child clicks to the listener the owner registers.
        holder.addOnClickListener(R.id.bt_time_task);
    }

    /**
     * 任务倒计时
     */
    public void tickCountdowns() {
        // Only time-spend tasks with surplus above 0 tick, so a countdown stops at 0 and never
        // goes negative here. Payload 10088 only needs to be non-empty to select the partial
        // refresh.
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(getItem(i).getTarget(), "time-spend")) { //倒计时任务
                if (getItem(i).getSurplus() > 0) {
                    getItem(i).setSurplus(getItem(i).getSurplus() - 1);
                    notifyItemChanged(i, 10088);
                }
            }
        }
    }

    public void removeTask(int position) {
        // The whole list is set again after removal instead of notifying a single item, so every
        // row rebinds.
        mData.remove(position);
        setNewData(mData);
    }
}
