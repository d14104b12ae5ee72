package com.renlelia.miwu.dialog;

import android.widget.TextView;

import com.renlelia.miwu.R;
import com.renlelia.miwu.common.base.DialogHelper;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.model.YesterDayBean;

/**
 * 描述：昨日步数汇总弹窗
 */
public class YesterdayDialog extends DialogHelper<YesterDayBean> {
    private AdApiClient httpManager;

    public YesterdayDialog(Builder<YesterDayBean> builder, int theme, AdApiClient httpManager) {
        super(builder, theme);
        this.httpManager = httpManager;
        ((TextView) findViewById(R.id.tv_title)).setText(data.getTitle());
        ((TextView) findViewById(R.id.tv_des)).setText(data.getDesc());
        ((TextView) findViewById(R.id.tv_step_num)).setText(String.valueOf(data.getTotal_num()));
        ((TextView) findViewById(R.id.tv_coin)).setText(String.valueOf(data.getGold_amount()));
        TextView button = (TextView) findViewById(R.id.tv_confirm);
        button.setText(data.getBtn_text());
        button.setOnClickListener(v -> dismiss());
    }
}
