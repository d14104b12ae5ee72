/*
 * Non-cancelable dialog that shows a gold amount, with a close icon and an optional pick image.
 * The constructor stores its arguments before calling initView, because initView reads goldAmount
 * and pickImageUrl while it inflates dialog_pick_success and sets it as the content.
 */
package com.renlelia.miwu.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelia.miwu.R;

public class PickSuccessDialog extends Dialog {
    private View.OnClickListener confirmListener;
    private String goldAmount;
    private String  pickImageUrl;
    public PickSuccessDialog(@NonNull Context context, String goldAmount,String pickImageUrl, View.OnClickListener confirmListener) {
        super(context, R.style.dialogStyle);
        this.confirmListener = confirmListener;
        this.goldAmount=goldAmount;
        this.pickImageUrl=pickImageUrl;
        initView(context);
        // Back presses and outside taps are ignored, so only the close icon, the pick image or a
        // call to dismiss closes it.
        setCancelable(false);
    }

    private ImageView pickImg;
    private TextView goldText;
    private ImageView closeImg;

    private void initView(Context context){
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_pick_success, null);
        pickImg = (ImageView) mView.findViewById(R.id.pick_img);
        goldText = (TextView) mView.findViewById(R.id.gold_tv);
        goldText.setText(goldAmount);
        closeImg = (ImageView) mView.findViewById(R.id.close_img);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickSuccessDialog.this.dismiss();
            }
        });
        // The image is shown only when pickImageUrl is non-empty; null counts as empty.
        if (TextUtils.isEmpty(pickImageUrl)){
            pickImg.setVisibility(View.GONE);
        }else {
            pickImg.setVisibility(View.VISIBLE);
        }
        // Runs the optional confirm listener first, then dismisses.
        pickImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener!=null){
                    confirmListener.onClick(v);
                }
                PickSuccessDialog.this.dismiss();
            }
        });

        setContentView(mView);
    }

}
