/*
 * Builds the header of the "mine" page in code as a vertical column: an avatar image followed by
 * text lines for name, invite code, gold, message count and a withdraw link. Setters fill it from
 * a UserBean, a ConfigBean and a message count. The message and withdraw lines stay hidden until
 * setMsgNum or setConfig reveals them. release drops the click handler that holds on to the
 * config.
 */
package com.renlelia.miwu.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.UserModel;

/**
 * 描述：“我的”页头部：头像、昵称、邀请码、金币、消息数、提现入口
 */
public class MineHeadView extends LinearLayout {
    private final ImageView headImage;
    private final TextView nameText;
    private final TextView inviteText;
    private final TextView goldText;
    private final TextView msgText;
    private final TextView withdrawText;

    public MineHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp converted to pixels. At density 2 the padding is 32 px and the avatar below is 128
        // × 128 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        headImage = new ImageView(context);
        addView(headImage, new LayoutParams(pad * 4, pad * 4));
        // The order of the addText calls sets the top-to-bottom order of the lines.
        nameText = addText(18);
        inviteText = addText(14);
        goldText = addText(16);
        msgText = addText(14);
        withdrawText = addText(14);
        withdrawText.setText("提现");
        withdrawText.setVisibility(GONE);
        msgText.setVisibility(GONE);
    }

    private TextView addText(int sp) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(sp);
        tv.setTextColor(Color.DKGRAY);
        addView(tv);
        return tv;
    }

    public void setUserBean(UserModel.UserBean user) {
        // A null user leaves the previous texts and avatar in place.
        if (user == null) {
            return;
        }
        nameText.setText(user.getName());
        inviteText.setText("邀请码：" + user.getInvite_code());
        goldText.setText("金币：" + user.getGold_amount());
        // With an empty avatar URL no load is started, so the image that was shown before stays.
        if (!TextUtils.isEmpty(user.getHeadimgurl())) {
            Glide.with(getContext()).load(user.getHeadimgurl()).into(headImage);
        }
    }

    public void setConfig(final ConfigBean config) {
        // A null config or an empty withdraw path hides the link, and a click listener set earlier
        // is kept.
        if (config == null || TextUtils.isEmpty(config.getWithdraw_path())) {
            withdrawText.setVisibility(GONE);
            return;
        }
        withdrawText.setVisibility(VISIBLE);
        // The lambda reads the path from the captured config object at click time.
        withdrawText.setOnClickListener(v -> LinkUtils.open(getContext(), config.getWithdraw_path(), "提现"));
    }

    public void setMsgNum(int num) {
        // Zero or negative counts hide the line, but the text is still updated.
        msgText.setVisibility(num > 0 ? VISIBLE : GONE);
        msgText.setText("消息 " + num);
    }

    public void release() {
        withdrawText.setOnClickListener(null);
    }
}
