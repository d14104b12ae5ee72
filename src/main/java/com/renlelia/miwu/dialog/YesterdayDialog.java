/*
 * Yesterday's report dialog. The constructor copies the step count, coins, money, title and
 * description from the builder's YesterDayBean into text views. The share button fetches the share
 * config, passes the parsed ShareBean to ShareUtils.share, and then closes the dialog.
 */
package com.renlelia.miwu.dialog;

import android.widget.TextView;

import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.JsonUtils;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.common.utils.ShareUtils;
import com.renlelia.miwu.model.ShareBean;
import com.renlelia.miwu.model.YesterDayBean;

/**
 * 描述：昨日战报：步数、金币、金额，可分享到微信
 */
public class YesterdayDialog extends CommonDialog<YesterDayBean> {
    private AdApiClient httpManager;

    public YesterdayDialog(Builder<YesterDayBean> builder, int theme, AdApiClient httpManager) {
        super(builder, theme);
        this.httpManager = httpManager;
        ((TextView) findViewById(R.id.tv_title)).setText(data.getTitle());
        ((TextView) findViewById(R.id.tv_desc)).setText(data.getDesc());
        ((TextView) findViewById(R.id.tv_total_num)).setText(data.getTotal_num() + "步");
        ((TextView) findViewById(R.id.tv_gold_amount)).setText(data.getGold_amount() + "金币");
        ((TextView) findViewById(R.id.tv_money)).setText(data.getMoney_amount_yuan());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_share).setOnClickListener(v -> share());
    }

    private void share() {
        // The subscription is handed to httpManager.add, and the click does nothing else until
        // onNext runs.
        httpManager.add(httpManager.getApi().get("/api/app/share-config").subscribe(new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                // The body arrives as a String and is parsed here. A null parse result skips
                // sharing, but the dialog is still dismissed.
                ShareBean shareBean = JsonUtils.fromJson((String) o, ShareBean.class);
                if (shareBean != null) {
                    ShareUtils.share(getContext(), shareBean);
                }
                dismiss();
            }
        }));
    }
}
