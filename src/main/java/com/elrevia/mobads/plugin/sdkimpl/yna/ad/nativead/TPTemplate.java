/*
 * Renders a single ad from a JSON payload as a title, a description and a grid of up to three
 * images per row, and reports clicks, close taps and exposure. The constructor inflates the
 * layout, sets the grid to three columns with a 5dp gap and installs the close, click and touch
 * listeners. render() moves this view into the container, converts the image array into a list for
 * the grid, fills the text and stamps the times that the click and show reports carry.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna.ad.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevia.mobads.R;
import com.elrevia.mobads.plugin.event.AdEvent;
import com.elrevia.mobads.plugin.event.AdListener;
import com.elrevia.mobads.plugin.event.NativeAdTemplate;
import com.elrevia.mobads.plugin.pi.util.DensityUtil;
import com.elrevia.mobads.plugin.pi.util.ScreenUtil;
import com.elrevia.mobads.plugin.utils.AdEventDispatcher;
import com.elrevia.mobads.plugin.utils.AnalyticAdEventUtil;
import com.elrevia.mobads.plugin.view.AdLogoView;
import com.elrevia.mobads.plugin.view.ImageGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 三图模板
 */
public class TPTemplate extends LinearLayout implements NativeAdTemplate {

    private final TextView titleText;
    private final TextView descText;
    private ImageGridView imageGrid;
    private AdLogoView adLogo;

    /**
     * Payload for render and the click handlers; when null, neither has any effect.
     */
    private JSONObject adData;
    /**
     * Parent emptied by render and then given this view as its only child.
     */
    private ViewGroup container;
    private AdListener adListener;

    /**
     * Last touch-down and touch-up points relative to this view; 0 until a touch occurs.
     */
    private float downX, downY, upX, upY;
    /**
     * Screen-relative versions of the same touch points.
     */
    private float downRawX, downRawY, upRawX, upRawY;
    /**
     * Render timestamps: responseTime at entry, readyTime and showTime after content; 0 before
     * render.
     */
    private long responseTime, readyTime, showTime;


    @SuppressLint("ClickableViewAccessibility")
    public TPTemplate(Context context, JSONObject adData, ViewGroup container) {
        super(context);
        this.adData = adData;
        this.container = container;
        // The layout is attached to this LinearLayout and must contain text1, text2, img1 (an
        // ImageGridView) and adLogo.
        inflate(context, R.layout.srsc_ad_sdk_feeds_temp_3pic, this);
        this.titleText = findViewById(R.id.text1);
        this.descText = findViewById(R.id.text2);
        this.imageGrid = findViewById(R.id.img1);
        this.adLogo = findViewById(R.id.adLogo);
        // Three columns with a 5dp gap between cells, fixed once here before any images are set.
        this.imageGrid.setMaxColumn(3);
        this.imageGrid.setMargin(DensityUtil.dp2px(5));
        // The close icon dispatches only event 6, which the wrapper maps to onClosed.
        this.adLogo.iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TPTemplate.this.adData != null) {
                    AdEventDispatcher.dispatch(TPTemplate.this.adListener, new AdEvent(6));
                }
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TPTemplate.this.adData != null) {
                    // The listener is told of the click before the landing page opens and the
                    // click notice is sent.
                    AdEventDispatcher.dispatch(TPTemplate.this.adListener, new AdEvent(1));
                    AnalyticAdEventUtil.EXT ext = AnalyticAdEventUtil.newExt()
                            ._adviewW(v.getWidth())
                            ._adviewH(v.getHeight())
                            ._downX(TPTemplate.this.downX)
                            ._downY(TPTemplate.this.downY)
                            ._upX(TPTemplate.this.upX)
                            ._upY(TPTemplate.this.upY)
                            ._downXraw(TPTemplate.this.downRawX)
                            ._downYraw(TPTemplate.this.downRawY)
                            ._upXraw(TPTemplate.this.upRawX)
                            ._upYraw(TPTemplate.this.upRawY)
                            ._clickTime(System.currentTimeMillis())
                            ._readyTime(TPTemplate.this.readyTime)
                            ._responseTime(TPTemplate.this.responseTime)
                            ._showTime(TPTemplate.this.showTime);
                    AnalyticAdEventUtil.openLandingPage(TPTemplate.this.adData.optString("landingpage"), TPTemplate.this.adData, ext);
                    AnalyticAdEventUtil.reportClick(TPTemplate.this.adData.optJSONArray("clicknotice"), TPTemplate.this.adData, ext);
                }
            }
        });
        // Stores the gesture points that the click report reads later.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        TPTemplate.this.downX = event.getX();
                        TPTemplate.this.downY = event.getY();
                        TPTemplate.this.downRawX = event.getRawX();
                        TPTemplate.this.downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        TPTemplate.this.upX = event.getX();
                        TPTemplate.this.upY = event.getY();
                        TPTemplate.this.upRawX = event.getRawX();
                        TPTemplate.this.upRawY = event.getRawY();
                        break;
                }
                // Returns false so the click listener still receives the tap.
                return false;
            }
        });
    }

    /**
     * Copies each element with optString, turning non-string values into their string form; a null
     * or empty array yields null rather than an empty list.
     */
    private List<String> parseImages(JSONArray imageArray) {
        if (imageArray != null && imageArray.length() > 0) {
            List<String> images = new ArrayList<>();
            for (int i = 0; i < imageArray.length(); i++) {
                images.add(imageArray.optString(i));
            }
            return images;
        }
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public void render(int maxWidth, boolean showNotice) {
        // Stamped before checking adData and container.
        this.responseTime = System.currentTimeMillis();
        if (adData != null && container != null) {
            // A width of 0 or less is replaced by the screen width before it reaches the grid.
            if(maxWidth <= 0){
                maxWidth = ScreenUtil.getScreenWidth();
            }
            // Detached first, since adding a view that already has a parent throws
            // IllegalStateException.
            if (this.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.getParent()).removeView(this);
            }
            container.removeAllViews();
            container.addView(this);
            // Sizes default to 0 when missing and go to the grid unchanged, along with maxWidth.
            int adw = adData.optInt("adw");
            int adh = adData.optInt("adh");
            // The grid gets null when the ad has no "image" entries.
            imageGrid.setImages(parseImages(adData.optJSONArray("image")), adw, adh, maxWidth);
            this.titleText.setText(adData.optString("title"));
            this.descText.setText(adData.optString("desc"));
            this.readyTime = System.currentTimeMillis();
            this.showTime = System.currentTimeMillis();
            // Only with showNotice is exposure event 2 dispatched and the "shownotice" URLs
            // reported; the ext uses the current size and last touch points.
            if (showNotice) {
                AdEventDispatcher.dispatch(this.adListener, new AdEvent(2));
                AnalyticAdEventUtil.EXT ext = AnalyticAdEventUtil.newExt()
                        ._adviewW(this.getWidth())
                        ._adviewH(this.getHeight())
                        ._downX(this.downX)
                        ._downY(this.downY)
                        ._upX(this.upX)
                        ._upY(this.upY)
                        ._downXraw(this.downRawX)
                        ._downYraw(this.downRawY)
                        ._upXraw(this.upRawX)
                        ._upYraw(this.upRawY)
                        ._clickTime(System.currentTimeMillis())
                        ._readyTime(this.readyTime)
                        ._responseTime(this.responseTime)
                        ._showTime(this.showTime);
                AnalyticAdEventUtil.reportShow(adData.optJSONArray("shownotice"), adData, ext);
            }
        }
    }

    @Override
    public void setAdListener(AdListener adListener) {
        // Read on every dispatch, so it may be replaced at any time after construction.
        this.adListener = adListener;
    }
}
