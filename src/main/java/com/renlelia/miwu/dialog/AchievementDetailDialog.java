/*
 * Fills an achievement detail dialog from one AchievementBean.ListBean.ItemBean. The constructor
 * wires the close icon and then calls setData. setData is public, so it can be called again to
 * show another item in the same dialog.
 */
package com.renlelia.miwu.dialog;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.model.AchievementBean;

/**
 * 描述：成就详情：图标、名称、奖励、达成时间与状态
 */
public class AchievementDetailDialog extends CommonDialog {
    private AdApiClient httpManager;

    public AchievementDetailDialog(Builder builder, int themeResId, AdApiClient httpManager,
                                   AchievementBean.ListBean.ItemBean data) {
        super(builder, themeResId);
        this.httpManager = httpManager;
        findView(R.id.iv_close).setOnClickListener(v -> dismiss());
        // setData runs after the close listener is set, so the icon closes the dialog even when
        // data is null.
        setData(data);
    }

    public void setData(AchievementBean.ListBean.ItemBean data) {
        // A null item returns at once and leaves the inflated layout's own texts and image in
        // place.
        if (data == null) {
            return;
        }
        ((TextView) findView(R.id.tv_title)).setText(data.getTitle());
        ((TextView) findView(R.id.tv_coin)).setText(Html.fromHtml(data.getGold_raw() == null ? "" : data.getGold_raw()));
        // Status 3 shows the claimed label followed by drew_time. Status 2 shows the claimable
        // label. Every other value, 1 and 0 included, shows the not-reached label.
        String status = data.getStatus() == 3 ? "已领取 " + data.getDrew_time() : data.getStatus() == 2 ? "可领取" : "未达成";
        ((TextView) findView(R.id.tv_des)).setText(status);
        Glide.with(getContext()).load(data.getIcon()).into((ImageView) findView(R.id.iv_img));
    }
}
