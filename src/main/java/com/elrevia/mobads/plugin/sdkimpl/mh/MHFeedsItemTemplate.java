/*
 * A feed ad view that inflates its own layout, fills a title, a description and an image from one
 * native ad record, and forwards clicks, exposure and close to a NativeAdItemCallback. Taps on the
 * whole view are handed to the ad record. The SDK listener registered in the constructor then
 * turns its exposed, clicked and closed notices into callback events. Each listener reads the
 * callback field when it runs, so setListener must be called before those events fire. render
 * places the view as the container's only child, sizes the image to the given width and, when
 * asked, starts exposure tracking.
 */
package com.elrevia.mobads.plugin.sdkimpl.mh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maplehaze.adsdk.nativ.NativeAdData;
import com.elrevia.mobads.R;
import com.elrevia.mobads.plugin.events.NativeItemEvents;
import com.elrevia.mobads.plugin.pi.util.DensityUtil;
import com.elrevia.mobads.plugin.pi.util.ScreenUtil;
import com.elrevia.mobads.plugin.pi.util.img.ImageLoader;
import com.elrevia.mobads.plugin.view.AdLogoView;
import com.elrevia.mobads.stub.callback.NativeAdItemCallback;

public class MHFeedsItemTemplate extends FrameLayout {

    private final TextView titleView;
    private final TextView descView;
    private ImageView imageView;
    private AdLogoView logoView;
    private NativeAdItemCallback callback;
    private NativeAdData adData;
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    /**
     * The view that render places this template into, and the one handed to the SDK for exposure.
     */
    private ViewGroup container;

    @SuppressLint("ClickableViewAccessibility")
    public MHFeedsItemTemplate(Context context, NativeAdData adData, ViewGroup container) {
        super(context);
        this.adData = adData;
        this.container = container;
        View.inflate(context, R.layout.srsc_ad_sdk_mh_feeds_temp, this);
        titleView = findViewById(R.id.text1);
        descView = findViewById(R.id.text2);
        imageView = findViewById(R.id.img1);
        logoView = findViewById(R.id.adLogo);
        // Tapping the logo's icon reports a close directly, without going through the SDK, as long
        // as an ad record is present.
        logoView.iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MHFeedsItemTemplate.this.adData != null) {
                    NativeItemEvents.onClosed(callback);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener above still receives
        // taps after the coordinates are stored.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        upX = event.getX();
                        upY = event.getY();
                    }
                    break;
                }
                return false;
            }
        });

        // These SDK notices are the only path for exposure and SDK-side clicks. Each forwards the
        // callback as it stands when the notice fires.
        adData.registerNativeListener(new NativeAdData.NativeAdListener() {
            @Override
            public void onADExposed(int type) {
                NativeItemEvents.onADExposure(callback);
            }

            @Override
            public void onADClicked(int type) {
                NativeItemEvents.onAdClick(callback);
            }

            @Override
            public void onADClosed(int type) {
                NativeItemEvents.onClosed(callback);
            }
        });
    }

    /**
     * Forwards the click to adData with this view; the SDK's clicked listener reports it.
     */
    private void handleClick() {
        if (adData != null) {
            //点击事件
            adData.onClicked(this);
        }
    }

    public void recycle() {

    }

    public void render(int width, boolean startExposure) {
        // Nothing is drawn when either is missing, so exposure is never started for such a view.
        if (adData == null || container == null) {
            return;
        }
        if (width <= 0) {
            // A width of zero, as from a container not yet laid out, falls back to the screen
            // width.
            width = ScreenUtil.getScreenWidth();
        }
        // Detaching first avoids adding a view that already has a parent, which Android rejects.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.removeAllViews();
        container.addView(this);
        //下面布局
        int padding = DensityUtil.dp2px(10f);
        // Image spans the width minus 10dp on each side. For example, 1080px wide with 10dp = 30px
        // gives 1020px.
        int imageWidth = width - 2 * padding;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams imageLp = imageView.getLayoutParams();
        LinearLayout.LayoutParams params;
        if (imageLp == null) {
            params = new LinearLayout.LayoutParams(imageWidth, height);
        } else {
            // The cast relies on the inflated image sitting inside a LinearLayout. The existing
            // params are reused with the new size and margins.
            params = (LinearLayout.LayoutParams) imageLp;
            imageLp.width = imageWidth;
            imageLp.height = height;
        }
        params.leftMargin = padding;
        params.rightMargin = padding;
        imageView.setLayoutParams(params);
        // The image loads from the record's URL into the resized view. Title and description are
        // then set as plain text.
        ImageLoader.load(adData.getImgUrl(), imageView);

        titleView.setText(adData.getTitle());
        descView.setText(adData.getDesc());
        // startExposure gates the SDK exposure call; the SDK's exposed listener reports it.
        if (startExposure)
            adData.onExposured(container, this);
    }

    public void setListener(NativeAdItemCallback callback) {
        this.callback = callback;
    }
}
