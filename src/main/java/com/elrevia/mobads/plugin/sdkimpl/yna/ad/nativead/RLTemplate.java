/*
 * Renders a single ad from a JSON payload as a fixed-width image beside a title and description,
 * and reports its clicks, close taps and exposure. The constructor inflates the layout and
 * installs three listeners. The touch listener records gesture coordinates, and the click listener
 * later sends them with the click report. render() must run before the ad appears: it moves this
 * view into the container, sizes and loads the image, fills the text and stamps the timing fields.
 * Listeners added through setAdListener receive event 1 for a click, 2 for an exposure and 6 for a
 * close.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna.ad.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevia.mobads.R;
import com.elrevia.mobads.plugin.event.AdEvent;
import com.elrevia.mobads.plugin.event.AdListener;
import com.elrevia.mobads.plugin.event.NativeAdTemplate;
import com.elrevia.mobads.plugin.pi.util.DensityUtil;
import com.elrevia.mobads.plugin.pi.util.img.ImageLoader;
import com.elrevia.mobads.plugin.utils.AdEventDispatcher;
import com.elrevia.mobads.plugin.utils.AnalyticAdEventUtil;
import com.elrevia.mobads.plugin.view.AdLogoView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 右左结构
 */
public class RLTemplate extends FrameLayout implements NativeAdTemplate {

    private final TextView titleText;
    private final TextView descText;
    private ImageView imageView;
    private AdLogoView adLogo;

    /**
     * Ad payload read by render and both click handlers; when null, render draws nothing and taps
     * dispatch nothing.
     */
    private JSONObject adData;
    /**
     * Parent that render empties and then fills with this view alone; the wrapper view passes
     * itself here.
     */
    private ViewGroup container;
    private AdListener adListener;

    /**
     * Last touch-down and touch-up points relative to this view, written by the touch listener;
     * they stay 0 until the first touch.
     */
    private float downX, downY, upX, upY;
    /**
     * Same touch points in raw screen coordinates, sent alongside the relative ones in every
     * report.
     */
    private float downRawX, downRawY, upRawX, upRawY;
    /**
     * Stamped by render: responseTime when it starts, readyTime and showTime once content is set;
     * a click before render reports all three as 0.
     */
    private long responseTime, readyTime, showTime;

    @SuppressLint("ClickableViewAccessibility")
    public RLTemplate(Context context, JSONObject adData, ViewGroup container) {
        super(context);
        this.adData = adData;
        this.container = container;
        // Attaches the layout to this view; it must contain text1, text2, img1 and adLogo, or the
        // lookups below return null.
        inflate(context, R.layout.srsc_ad_sdk_feeds_temp_rl, this);
        this.titleText = findViewById(R.id.text1);
        this.descText = findViewById(R.id.text2);
        this.imageView = findViewById(R.id.img1);
        this.adLogo = findViewById(R.id.adLogo);

        // The close icon only dispatches event 6, which the wrapper turns into onClosed; no
        // landing page or report follows.
        this.adLogo.iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RLTemplate.this.adData != null) {
                    AdEventDispatcher.dispatch(RLTemplate.this.adListener, new AdEvent(6));
                }
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RLTemplate.this.adData != null) {
                    // The click event is dispatched first, and only then are the landing page
                    // opened and the click reported.
                    AdEventDispatcher.dispatch(RLTemplate.this.adListener, new AdEvent(1));
                    // Bundles the view size, the last recorded gesture, the click moment and the
                    // three render timestamps for the analytics calls.
                    AnalyticAdEventUtil.EXT ext = AnalyticAdEventUtil.newExt()
                            ._adviewW(v.getWidth())
                            ._adviewH(v.getHeight())
                            ._downX(RLTemplate.this.downX)
                            ._downY(RLTemplate.this.downY)
                            ._upX(RLTemplate.this.upX)
                            ._upY(RLTemplate.this.upY)
                            ._downXraw(RLTemplate.this.downRawX)
                            ._downYraw(RLTemplate.this.downRawY)
                            ._upXraw(RLTemplate.this.upRawX)
                            ._upYraw(RLTemplate.this.upRawY)
                            ._clickTime(System.currentTimeMillis())
                            ._readyTime(RLTemplate.this.readyTime)
                            ._responseTime(RLTemplate.this.responseTime)
                            ._showTime(RLTemplate.this.showTime);
                    // A missing "landingpage" key gives an empty string from optString, not null.
                    AnalyticAdEventUtil.openLandingPage(RLTemplate.this.adData.optString("landingpage"), RLTemplate.this.adData, ext);
                    AnalyticAdEventUtil.reportClick(RLTemplate.this.adData.optJSONArray("clicknotice"), RLTemplate.this.adData, ext);
                }
            }
        });
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        RLTemplate.this.downX = event.getX();
                        RLTemplate.this.downY = event.getY();
                        RLTemplate.this.downRawX = event.getRawX();
                        RLTemplate.this.downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        RLTemplate.this.upX = event.getX();
                        RLTemplate.this.upY = event.getY();
                        RLTemplate.this.upRawX = event.getRawX();
                        RLTemplate.this.upRawY = event.getRawY();
                        break;
                }
                // Returning false leaves the event unconsumed, so the normal click handling still
                // fires; ACTION_UP is recorded before onClick runs.
                return false;
            }
        });
    }

    @Override
    public void release() {

    }

    @Override
    public void render(int maxWidth, boolean showNotice) {
        // Stamped even when adData or container is null and nothing else happens.
        this.responseTime = System.currentTimeMillis();
        if (adData != null && container != null) {
            // Detaching first is needed because adding a view that already has a parent throws
            // IllegalStateException.
            if (this.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.getParent()).removeView(this);
            }
            container.removeAllViews();
            container.addView(this);

            // radio is set only when both sizes are positive; optInt returns 0 for a missing key,
            // so a payload without sizes keeps the default shape.
            Float radio = null;
            int adw = adData.optInt("adw");
            int adh = adData.optInt("adh");
            if (adw > 0 && adh > 0) {
                radio = (float) adh / adw;
            }
            // maxWidth is not read here; the image is 150dp wide, e.g. if dp2px(150) is 300 and
            // adw=300, adh=200, then radio is 0.667 and imageH is 200, otherwise it is 150x50dp.
            int imageW = DensityUtil.dp2px(150);
            int imageH = DensityUtil.dp2px(50);
            if (radio != null) {
                imageH = (int) (imageW * radio);
            }
            // The cast requires img1's parent in the layout to be a LinearLayout; an existing
            // params object is reused so its other settings survive.
            LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (imageLayoutParams == null) {
                imageLayoutParams = new LinearLayout.LayoutParams(imageW, imageH);
            } else {
                imageLayoutParams.width = imageW;
                imageLayoutParams.height = imageH;
            }
            imageView.setLayoutParams(imageLayoutParams);

            JSONArray imageArrays = adData.optJSONArray("image");
            String containImage = null;
            if (imageArrays != null && imageArrays.length() > 0) {
                containImage = imageArrays.optString(0);
            }
            // Only the first URL is used, and an empty string is passed when the "image" array is
            // missing or empty.
            ImageLoader.load(containImage != null ? containImage : "", imageView);
            this.titleText.setText(adData.optString("title"));
            this.descText.setText(adData.optString("desc"));
            this.readyTime = System.currentTimeMillis();
            this.showTime = System.currentTimeMillis();
            // Exposure is dispatched (event 2, onADExposure in the wrapper) and reported to the
            // "shownotice" URLs only when the caller asks; the ext carries whatever touch points
            // were last recorded.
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
        // Read at event time by every dispatch, so it may be set after construction; while null,
        // the dispatcher receives a null listener.
        this.adListener = adListener;
    }
}
