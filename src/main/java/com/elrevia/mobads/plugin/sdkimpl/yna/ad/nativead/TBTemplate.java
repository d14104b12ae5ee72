/*
 * Renders a single ad from a JSON payload with a full-width image between side margins plus a
 * title and description, and reports clicks, close taps and exposure. The constructor inflates the
 * layout and wires the close, click and touch listeners. Touch coordinates are kept in fields so
 * the click report can include them. render() must run before display: it puts this view alone in
 * the container, sizes the image from maxWidth and the ad's aspect ratio, loads it, fills the text
 * and sets the timing fields that later reports read.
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
import com.elrevia.mobads.plugin.pi.util.ScreenUtil;
import com.elrevia.mobads.plugin.utils.AdEventDispatcher;
import com.elrevia.mobads.plugin.utils.AnalyticAdEventUtil;
import com.elrevia.mobads.plugin.view.AdLogoView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上下结构
 */
public class TBTemplate extends FrameLayout implements NativeAdTemplate {

    private final TextView titleText;
    private final TextView descText;
    private ImageView imageView;
    private AdLogoView adLogo;

    /**
     * Ad payload used by render and the click handlers; a null payload makes both do nothing.
     */
    private JSONObject adData;
    /**
     * View that render clears and then fills with this template; the wrapper passes itself.
     */
    private ViewGroup container;
    private AdListener adListener;

    /**
     * Touch-down and touch-up points relative to this view, set by the touch listener and 0 before
     * any touch.
     */
    private float downX, downY, upX, upY;
    /**
     * Same points in screen coordinates via getRawX and getRawY.
     */
    private float downRawX, downRawY, upRawX, upRawY;
    /**
     * responseTime is set when render starts, readyTime and showTime after content is filled; all
     * are 0 until render runs.
     */
    private long responseTime, readyTime, showTime;

    @SuppressLint("ClickableViewAccessibility")
    public TBTemplate(Context context, JSONObject adData, ViewGroup container) {
        super(context);
        this.adData = adData;
        this.container = container;
        // The inflated layout must provide text1, text2, img1 and adLogo for the lookups that
        // follow.
        inflate(context, R.layout.srsc_ad_sdk_feeds_temp_bt, this);
        this.titleText = findViewById(R.id.text1);
        this.descText = findViewById(R.id.text2);
        this.imageView = findViewById(R.id.img1);
        this.adLogo = findViewById(R.id.adLogo);

        // A tap on the close icon only dispatches event 6, mapped to onClosed by the wrapper.
        this.adLogo.iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TBTemplate.this.adData != null) {
                    AdEventDispatcher.dispatch(TBTemplate.this.adListener, new AdEvent(6));
                }
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TBTemplate.this.adData != null) {
                    // Event 1 reaches the listener before the landing page opens and the click
                    // notice is sent.
                    AdEventDispatcher.dispatch(TBTemplate.this.adListener, new AdEvent(1));
                    // Collects the view size, the last touch points, the current time as click
                    // time and the render timestamps.
                    AnalyticAdEventUtil.EXT ext = AnalyticAdEventUtil.newExt()
                            ._adviewW(v.getWidth())
                            ._adviewH(v.getHeight())
                            ._downX(TBTemplate.this.downX)
                            ._downY(TBTemplate.this.downY)
                            ._upX(TBTemplate.this.upX)
                            ._upY(TBTemplate.this.upY)
                            ._downXraw(TBTemplate.this.downRawX)
                            ._downYraw(TBTemplate.this.downRawY)
                            ._upXraw(TBTemplate.this.upRawX)
                            ._upYraw(TBTemplate.this.upRawY)
                            ._clickTime(System.currentTimeMillis())
                            ._readyTime(TBTemplate.this.readyTime)
                            ._responseTime(TBTemplate.this.responseTime)
                            ._showTime(TBTemplate.this.showTime);
                    AnalyticAdEventUtil.openLandingPage(TBTemplate.this.adData.optString("landingpage"), TBTemplate.this.adData, ext);
                    // The click URLs come from the "clicknotice" array; optJSONArray yields null
                    // when the key is missing or not an array.
                    AnalyticAdEventUtil.reportClick(TBTemplate.this.adData.optJSONArray("clicknotice"), TBTemplate.this.adData, ext);
                }
            }
        });
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        TBTemplate.this.downX = event.getX();
                        TBTemplate.this.downY = event.getY();
                        TBTemplate.this.downRawX = event.getRawX();
                        TBTemplate.this.downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        TBTemplate.this.upX = event.getX();
                        TBTemplate.this.upY = event.getY();
                        TBTemplate.this.upRawX = event.getRawX();
                        TBTemplate.this.upRawY = event.getRawY();
                        break;
                }
                // Not consuming the event lets click handling continue, so the coordinates stored
                // here are in place when onClick builds its report.
                return false;
            }
        });
    }

    @Override
    public void release() {

    }

    @Override
    public void render(int maxWidth, boolean showNotice) {
        // Set before the null checks, so it changes even when render draws nothing.
        this.responseTime = System.currentTimeMillis();
        if (adData != null && container != null) {
            // A non-positive width falls back to the screen width so the image size below stays
            // positive.
            if(maxWidth <= 0){
                maxWidth = ScreenUtil.getScreenWidth();
            }
            // A view with a parent cannot be added again without IllegalStateException, so it is
            // detached first.
            if (this.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.getParent()).removeView(this);
            }
            container.removeAllViews();
            container.addView(this);

            // Ratio of height to width, left null unless both adw and adh are above 0.
            Float radio = null;
            int adw = adData.optInt("adw");
            int adh = adData.optInt("adh");
            if (adw > 0 && adh > 0) {
                radio = (float) adh / adw;
            }
            int margin = DensityUtil.dp2px(10);
            // Image width is maxWidth less a margin on each side, e.g. maxWidth 1080 and a 30px
            // margin give 1020; with adw=1280, adh=720 the height is (int)(1020*0.5625)=573, and
            // without sizes the image is square at 1020x1020.
            int imageW = maxWidth - margin * 2;
            int imageH = imageW;
            if (radio != null) {
                imageH = (int) (imageW * radio);
            }
            // The cast assumes img1 sits in a LinearLayout; reusing existing params keeps
            // attributes from the layout file.
            LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (imageLayoutParams == null) {
                imageLayoutParams = new LinearLayout.LayoutParams(imageW, imageH);
            } else {
                imageLayoutParams.width = imageW;
                imageLayoutParams.height = imageH;
            }
            // The margins match the width subtracted above, so the image plus margins fills
            // maxWidth.
            imageLayoutParams.leftMargin = margin;
            imageLayoutParams.rightMargin = margin;
            imageView.setLayoutParams(imageLayoutParams);

            JSONArray imageArrays = adData.optJSONArray("image");
            String containImage = null;
            if (imageArrays != null && imageArrays.length() > 0) {
                containImage = imageArrays.optString(0);
            }
            // Loads only the first image URL and passes an empty string when there is none.
            ImageLoader.load(containImage != null ? containImage : "", imageView);
            this.titleText.setText(adData.optString("title"));
            this.descText.setText(adData.optString("desc"));
            this.readyTime = System.currentTimeMillis();
            this.showTime = System.currentTimeMillis();
            // Exposure event 2 and the "shownotice" report are sent only when showNotice is true;
            // touch fields in the ext hold whatever was last recorded.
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
        // Looked up on each dispatch, so a listener set after construction still receives events.
        this.adListener = adListener;
    }
}
