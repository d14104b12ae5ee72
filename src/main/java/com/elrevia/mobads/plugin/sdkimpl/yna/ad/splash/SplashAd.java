/*
 * Puts a splash image into a host container and counts down a skip label, all started from the
 * constructor. The image view is added to the container, and so is an inflated skip layout when
 * the host gives no skip view. Exposure is reported at once, and tick then reposts itself every
 * second on the main looper. dismiss is reached by tapping skip or when the countdown ends; it
 * runs once, cancels pending ticks, empties the container and calls onAdDismissed.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevia.mobads.R;
import com.elrevia.mobads.plugin.events.SplashEvents;
import com.elrevia.mobads.plugin.pi.util.img.ImageLoader;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.utils.AnalyticAdEventUtil;
import com.elrevia.mobads.stub.callback.SplashAdCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自有开屏：构造时把图片放进容器，上报曝光，跳过按钮倒计时 5 秒；点跳过或倒计时结束关闭，点图片打开落地页。
 * 宿主没有给跳过按钮时用 srsc_ad_sdk_splash_jump_view。
 */
public class SplashAd {

    private static final int COUNTDOWN = 5;

    private final ViewGroup container;
    private final View skipView;
    private final SplashAdCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countdown = COUNTDOWN;
    private boolean dismissed;

    public SplashAd(Activity activity, ViewGroup container, View skipView, String adId, String sourceId, final JSONObject ad, SplashAdCallback callback) {
        this.container = container;
        this.callback = callback;
        JSONArray images = ad.optJSONArray("image");
        // When "image" is not a non-empty array, it is read as a plain string.
        String image = images != null && images.length() > 0 ? images.optString(0) : ad.optString("image");
        if (TextUtils.isEmpty(image)) {
            // The final field must be set on this early return too; no views are added and no
            // countdown starts.
            this.skipView = null;
            SplashEvents.onAdFailed(callback, "splash image is empty", "");
            return;
        }
        View root = LayoutInflater.from(activity).inflate(R.layout.srsc_ad_sdk_splash_ui, container, false);
        ImageView imageView = (ImageView) root.findViewById(R.id.imgView);
        ImageLoader.load(image, imageView);
        container.addView(root);
        if (skipView == null) {
            View jumpLayout = LayoutInflater.from(activity).inflate(R.layout.srsc_ad_sdk_splash_jump_view, container, false);
            container.addView(jumpLayout);
            // A null skipView from the host is replaced by the inflated jump view, which the field
            // below stores.
            skipView = jumpLayout.findViewById(R.id.jumpView);
        }
        this.skipView = skipView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashEvents.onAdClick(SplashAd.this.callback);
                AnalyticAdEventUtil.onImageClick(v, ad);
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        AnalyticAdEventUtil.reportShow(ad.optJSONArray("shownotice"), ad,
                AnalyticAdEventUtil.newExt()._showTime(System.currentTimeMillis()));
        SplashEvents.onADExposure(callback);
        // The first tick runs synchronously, so the skip view is labelled before the constructor
        // returns.
        tick();
    }

    /**
     * Trace with COUNTDOWN 5: the ticks at 0 to 4 seconds show 5, 4, 3, 2 and 1, and the tick at 5
     * seconds finds 0 and dismisses. A skip view that is not a TextView is never relabelled, but
     * the countdown still runs.
     */
    private void tick() {
        if (dismissed) {
            return;
        }
        if (countdown <= 0) {
            dismiss();
            return;
        }
        if (skipView instanceof TextView) {
            ((TextView) skipView).setText("跳过 " + countdown);
        }
        countdown--;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }

    /** 只关闭一次：停止倒计时，清空容器，回调 onAdDismissed */
    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        // The handler belongs to this instance, so clearing all its callbacks removes only this
        // ad's pending tick.
        handler.removeCallbacksAndMessages(null);
        try {
            container.removeAllViews();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        SplashEvents.onAdDismissed(callback);
    }
}
