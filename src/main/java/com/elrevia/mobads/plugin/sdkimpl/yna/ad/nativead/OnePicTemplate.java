/*
 * Presents one native ad from a JSON object as a single large image, with no text, in a caller's
 * container, and reports taps and display. The constructor inflates the layout and installs a
 * logo-tap handler, a body-tap handler and a touch recorder; render must follow to attach the
 * view, size the image to the slot width and the ad's ratio, load it, and optionally report the
 * show. Coordinates saved by the touch listener and times saved by render sit in shared fields
 * that the body-tap handler reads for its click report. setAdListener sets the listener each
 * dispatch uses.
 */
package com.elrevia.mobads.plugin.sdkimpl.yna.ad.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elrevia.mobads.R;
import com.elrevia.mobads.plugin.event.AdEvent;
import com.elrevia.mobads.plugin.event.AdListener;
import com.elrevia.mobads.plugin.event.NativeAdTemplate;
import com.elrevia.mobads.plugin.pi.util.DensityUtil;
import com.elrevia.mobads.plugin.pi.util.ScreenUtil;
import com.elrevia.mobads.plugin.pi.util.img.ImageLoader;
import com.elrevia.mobads.plugin.utils.AdEventDispatcher;
import com.elrevia.mobads.plugin.utils.AnalyticAdEventUtil;
import com.elrevia.mobads.plugin.view.AdLogoView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大图 模板
 */
public class OnePicTemplate extends FrameLayout implements NativeAdTemplate {
    /**
     * Holds the image URLs, sizes and report lists; opt* reads mean absent keys produce defaults,
     * not exceptions.
     */
    private JSONObject adData;
    /**
     * Cleared by render and then given this template as its only child.
     */
    private ViewGroup container;
    private ImageView imageView;
    private AdLogoView logoView;
    /**
     * Looked up when an event fires, so a listener set after construction is still used.
     */
    private AdListener adListener;

    @SuppressLint("ClickableViewAccessibility")
    public OnePicTemplate(Context context, JSONObject adData, ViewGroup container) {
        super(context);
        this.adData = adData;
        this.container = container;
        // Inflation attaches the layout's views under this FrameLayout so the lookups below find
        // them.
        inflate(context, R.layout.srsc_ad_sdk_feeds_temp_1pic, this);
        imageView = findViewById(R.id.img1);
        logoView = findViewById(R.id.adLogo);
        // Only the logo icon triggers event 6; no landing page or click report follows.
        logoView.iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {// logo点击事件
                if (OnePicTemplate.this.adData != null) {
                    AdEventDispatcher.dispatch(adListener, new AdEvent(6));
                }
            }
        });
        // Body taps raise event 1, open the landing page and send the click notices with the
        // gesture data recorded below.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 内容区域点击事件
                if (OnePicTemplate.this.adData != null) {
                    AdEventDispatcher.dispatch(adListener, new AdEvent(1));
                    // DOWN and UP points come from the touch listener, which sees the gesture
                    // before the click fires; they read 0 if no touch was seen yet.
                    AnalyticAdEventUtil.EXT ext = AnalyticAdEventUtil.newExt()
                            ._adviewW(v.getWidth())
                            ._adviewH(v.getHeight())
                            ._downX(downX)
                            ._downY(downY)
                            ._upX(upX)
                            ._upY(upY)
                            ._downXraw(downXRaw)
                            ._downYraw(downYRaw)
                            ._upXraw(upXRaw)
                            ._upYraw(upYRaw)
                            ._clickTime(System.currentTimeMillis())
                            ._readyTime(readyTime)
                            ._responseTime(responseTime)
                            ._showTime(showTime);
                    AnalyticAdEventUtil.openLandingPage(OnePicTemplate.this.adData.optString("landingpage"), OnePicTemplate.this.adData, ext);
                    // optJSONArray yields null for a missing or non-array "clicknotice", and that
                    // null is passed on.
                    AnalyticAdEventUtil.reportClick(OnePicTemplate.this.adData.optJSONArray("clicknotice"), OnePicTemplate.this.adData, ext);
                }
            }
        });
        // Returning false keeps the event flowing to the view's click detection, so the click
        // handler still fires after ACTION_UP.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any action other than DOWN or UP leaves the stored points untouched.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        downXRaw = event.getRawX();
                        downYRaw = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();
                        upXRaw = event.getRawX();
                        upYRaw = event.getRawY();
                        break;
                    default:
                }
                return false;
            }
        });
    }

    @Override
    public void release() {
    }

    /**
     * Skips everything but the responseTime stamp when adData or container is null. Otherwise the
     * image spans the slot width minus a gap on each side, its height follows the ad's ratio, and
     * it is surrounded by equal margins.
     */
    @Override
    public void render(int adWidth, boolean isImmediate) {
        responseTime = System.currentTimeMillis();
        if (this.adData != null && this.container != null) {
            int showW = adWidth;
            // Non-positive widths fall back to the full screen width.
            if (showW <= 0) {
                showW = ScreenUtil.getScreenWidth();
            }
            // addView throws if the view still has a parent, so detach first. This also allows
            // render to be called again.
            if (this.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.getParent()).removeView(this); // 从父容器移除当前模板
            }
            // After clearing, the container holds only this template.
            this.container.removeAllViews();
            this.container.addView(this); // 加到容器中去
            // 根据广告位宽度及广告数据的宽高，调整图片控件高度
            Float rate = null; // 宽高比=高/宽
            int adW = this.adData.optInt("adw");
            int adH = this.adData.optInt("adh");
            // Both sizes must be positive for a ratio; optInt returns 0 when a key is missing,
            // which keeps the square default.
            if (adW > 0 && adH > 0) {
                rate = (float) adH / (float) adW;
            }
            int pageDivider = DensityUtil.dp2px(10.0F); // 图片四周的间隙
            // Example: if showW is 720 and dp2px(10.0F) returns 20, imgW is 680; with adw 1280 and
            // adh 720 the rate is 0.5625 and imgH truncates from 382.5 to 382.
            int imgW = showW - (pageDivider * 2); // 图片的宽度
            int imgH = imgW; // 图片的高度，默认为宽度
            if (rate != null) {
                imgH = (int) ((float) imgW * rate);
            }
            // The cast requires img1's parent in the inflated layout to be a FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)imageView.getLayoutParams();
            if(lp == null) {
                // 如果布局参数不存在，需要新建一个 依次为：控件宽度，控件高度
                lp = new FrameLayout.LayoutParams(imgW, imgH);
            }else{
                // 否则，直接使用原有的
                lp.width = imgW;
                lp.height = imgH;
            }
            // The side margins equal the subtracted gap, so the image plus margins fill showW; top
            // and bottom margins add the same gap vertically.
            lp.leftMargin = pageDivider;
            lp.rightMargin = pageDivider;
            lp.topMargin = pageDivider;
            lp.bottomMargin = pageDivider;
            imageView.setLayoutParams(lp);

            // 加载图片
            JSONArray imgArr = this.adData.optJSONArray("image");
            // The first "image" entry is loaded; if the array is absent or empty, the loader gets
            // an empty string rather than null.
            ImageLoader.load(imgArr != null && imgArr.length() > 0 ? imgArr.optString(0) : "", imageView);

            // Both times are recorded after the image load is started, right before the optional
            // show report.
            readyTime = System.currentTimeMillis();
            showTime = System.currentTimeMillis();
            // When isImmediate is false, render sends neither event 2 nor the show notices.
            if (isImmediate) {
                AdEventDispatcher.dispatch(adListener, new AdEvent(2));
                AnalyticAdEventUtil.EXT ext = AnalyticAdEventUtil.newExt()
                        ._adviewW(getWidth())
                        ._adviewH(getHeight())
                        ._downX(downX)
                        ._downY(downY)
                        ._upX(upX)
                        ._upY(upY)
                        ._downXraw(downXRaw)
                        ._downYraw(downYRaw)
                        ._upXraw(upXRaw)
                        ._upYraw(upYRaw)
                        ._clickTime(System.currentTimeMillis())
                        ._readyTime(readyTime)
                        ._responseTime(responseTime)
                        ._showTime(showTime);
                // reportShow receives null when "shownotice" is missing or not an array.
                AnalyticAdEventUtil.reportShow(this.adData.optJSONArray("shownotice"), this.adData, ext);
            }
        }
    }

    /**
     * The touch listener writes these: view-relative positions from getX/getY, screen positions in
     * the Raw fields.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private float downXRaw;
    private float downYRaw;
    private float upXRaw;
    private float upYRaw;
    /**
     * Each render overwrites them, so click reports carry the latest render's times.
     */
    private long readyTime;
    private long showTime;
    /**
     * Stamped before the null checks in render, so it changes even when nothing is shown.
     */
    private long responseTime;

    /**
     * The stored listener replaces any previous one and receives all later events.
     */
    @Override
    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }
}
