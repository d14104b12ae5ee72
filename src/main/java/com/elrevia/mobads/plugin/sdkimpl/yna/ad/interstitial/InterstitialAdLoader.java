/*
 * Shows one ad image in a non-cancelable dialog on the given activity. load checks for an image
 * and a live activity, reports receive, builds the dialog with click and close handlers, shows it,
 * widens it to 80% of the screen and then reports exposure. Every dismissal, however caused, ends
 * in onAdDismissed.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elrevia.mobads.R;
import com.elrevia.mobads.plugin.events.InterstitialEvents;
import com.elrevia.mobads.plugin.pi.util.DialogUtil;
import com.elrevia.mobads.plugin.pi.util.ScreenUtil;
import com.elrevia.mobads.plugin.pi.util.img.ImageLoader;
import com.elrevia.mobads.plugin.utils.AnalyticAdEventUtil;
import com.elrevia.mobads.stub.callback.InterstitialAdCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自有插屏：屏宽 80% 的对话框里一张图片和关闭按钮。
 */
public class InterstitialAdLoader {

    private final Activity activity;
    private InterstitialAdCallback callback;

    public InterstitialAdLoader(Activity activity, String adId, String sourceId) {
        this.activity = activity;
    }

    public void setAdCallback(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    /**
     * Check order matters: a missing image fails before the activity is looked at. A null ad fails
     * through the image check, which also guarantees that ad is non-null for the exposure report
     * below.
     */
    public void load(final JSONObject ad) {
        JSONArray images = ad == null ? null : ad.optJSONArray("image");
        String image = images != null && images.length() > 0 ? images.optString(0) : null;
        if (TextUtils.isEmpty(image)) {
            InterstitialEvents.onAdFailed(callback, "interstitial image is empty", "");
            return;
        }
        // isFinishing rejects an activity that is already closing.
        if (activity == null || activity.isFinishing()) {
            InterstitialEvents.onAdFailed(callback, "Activity is null", "");
            return;
        }
        // onAdReceive is sent before the dialog exists, so it always precedes exposure.
        InterstitialEvents.onAdReceive(callback);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot dismiss it, so the close view is the only
        // built-in way out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.srsc_ad_sdk_interstitial_ad_ui);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.img);
        ImageLoader.load(image, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialEvents.onAdClicked(callback);
                AnalyticAdEventUtil.onImageClick(v, ad);
            }
        });
        dialog.findViewById(R.id.closeView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismiss(dialog);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                InterstitialEvents.onAdDismissed(callback);
            }
        });
        // The width is applied after showing: a screen 1080 px wide gives a dialog 864 px wide.
        DialogUtil.show(dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (ScreenUtil.getScreenWidth() * 0.8f);
            window.setAttributes(lp);
        }
        // Exposure is reported as soon as the show call returns, before the image has necessarily
        // loaded.
        AnalyticAdEventUtil.reportShow(ad.optJSONArray("shownotice"), ad,
                AnalyticAdEventUtil.newExt()._showTime(System.currentTimeMillis()));
        InterstitialEvents.onAdExposure(callback);
    }
}
