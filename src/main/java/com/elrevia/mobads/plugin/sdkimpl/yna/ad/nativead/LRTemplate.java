/*
 * Displays one native ad from a JSON object as a fixed-width image beside a title and description,
 * placed into a caller's container. Construction inflates the layout and hooks up a logo tap, a
 * body tap and a touch recorder; render then attaches the view, sizes the image, binds the data
 * and, when asked, reports the show. Touch coordinates recorded by the touch listener and
 * timestamps set in render are shared fields that the click handler sends with its click report.
 * Events go to whatever listener setAdListener last stored.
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
 * 左图右文 模板
 */
public class LRTemplate extends FrameLayout implements NativeAdTemplate {
    /**
     * Supplies every displayed value and report list; read through opt* calls, so missing keys
     * yield defaults rather than exceptions.
     */
    private JSONObject adData;
    /**
     * Render removes all of its children and adds this template in their place.
     */
    private ViewGroup container;
    private final TextView titleView;
    private final TextView descView;
    private ImageView imageView;
    private AdLogoView logoView;
    /**
     * Read when each event fires, so it may be set any time after construction; null is passed to
     * the dispatcher as is.
     */
    private AdListener adListener;

    @SuppressLint("ClickableViewAccessibility")
    public LRTemplate(Context context, JSONObject adData, ViewGroup container) {
        super(context);
        this.adData = adData;
        this.container = container;
        // Inflates into this view, which lets the findViewById calls below locate the children.
        inflate(context, R.layout.srsc_ad_sdk_feeds_temp_lr, this);
        titleView = findViewById(R.id.text1);
        descView = findViewById(R.id.text2);
        imageView = findViewById(R.id.img1);
        logoView = findViewById(R.id.adLogo);
        // The listener sits on the logo's icon only and raises event 6, with no page opening or
        // click report.
        logoView.iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {// logo点击事件
                if (LRTemplate.this.adData != null) {
                    AdEventDispatcher.dispatch(adListener, new AdEvent(6));
                }
            }
        });
        // A tap on the template body raises event 1, then opens the landing page and sends the
        // click notices with the recorded touch data.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {// 内容区域点击事件
                if (LRTemplate.this.adData != null) {
                    AdEventDispatcher.dispatch(adListener, new AdEvent(1));
                    // The touch listener fires before the click for the same gesture, so these
                    // hold that gesture's DOWN and UP points; without any prior touch they are 0.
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
                    AnalyticAdEventUtil.openLandingPage(LRTemplate.this.adData.optString("landingpage"), LRTemplate.this.adData, ext);
                    // A missing or non-array "clicknotice" makes optJSONArray return null here.
                    AnalyticAdEventUtil.reportClick(LRTemplate.this.adData.optJSONArray("clicknotice"), LRTemplate.this.adData, ext);
                }
            }
        });
        // Because onTouch returns false, normal click handling still runs after the coordinates
        // are stored.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and UP update the fields; every other action falls through unchanged.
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
     * adWidth plays no part in sizing here: the image width is a fixed 150dp and only its height
     * follows the ad's ratio. With adData or container null, only responseTime is updated.
     */
    @Override
    public void render(int adWidth, boolean isImmediate) {
        responseTime = System.currentTimeMillis();
        if (this.adData != null && this.container != null) {
            // addView throws if the view already has a parent, so detach first. This also makes
            // repeated render calls work.
            if (this.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.getParent()).removeView(this); // 从父容器移除当前模板
            }
            // Emptying the container first makes this template its sole child.
            this.container.removeAllViews();
            this.container.addView(this); // 加到容器中去
            // 根据广告数据的宽高，调整图片控件高度
            Float rate = null; // 宽高比=高/宽
            int adW = this.adData.optInt("adw");
            int adH = this.adData.optInt("adh");
            // A ratio exists only when both sizes are positive; optInt returns 0 for absent keys,
            // leaving the 50dp default height.
            if (adW > 0 && adH > 0) {
                rate = (float) adH / (float) adW;
            }
            int imgW = DensityUtil.dp2px(150.0F); // 图片的宽度
            int imgH = DensityUtil.dp2px(50.0F); // 图片的高度，默认为 50dp
            if (rate != null) {
                // Example: if dp2px(150.0F) returns 450 and adw is 300, adh 200, the rate is about
                // 0.6667 and imgH truncates to 300.
                imgH = (int) ((float) imgW * rate);
            }
            // The cast requires img1's parent in the inflated layout to be a LinearLayout; no
            // margins are set, unlike the width-following templates.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imageView.getLayoutParams();
            if(lp == null) {
                // 如果布局参数不存在，需要新建一个 依次为：控件宽度，控件高度
                lp = new LinearLayout.LayoutParams(imgW, imgH);
            }else{
                // 否则，直接使用原有的
                lp.width = imgW;
                lp.height = imgH;
            }
            imageView.setLayoutParams(lp);

            // 加载图片
            JSONArray imgArr = this.adData.optJSONArray("image");
            // The first "image" entry is loaded; with no array or an empty one, an empty string
            // goes to the loader instead of null.
            ImageLoader.load(imgArr != null && imgArr.length() > 0 ? imgArr.optString(0) : "", imageView);
            // 加载标题和描述文字
            titleView.setText(this.adData.optString("title"));
            descView.setText(this.adData.optString("desc"));

            // Taken once the image and text are set, immediately before the optional show report.
            readyTime = System.currentTimeMillis();
            showTime = System.currentTimeMillis();
            // With isImmediate false, event 2 and the show notices are not sent from render.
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
                // A null list reaches reportShow when "shownotice" is missing or not an array.
                AnalyticAdEventUtil.reportShow(this.adData.optJSONArray("shownotice"), this.adData, ext);
            }
        }
    }

    /**
     * Filled by the touch listener; the Raw values are screen positions, the others relative to
     * this view.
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
     * Both reset on every render, so later click reports carry the latest render's times.
     */
    private long readyTime;
    private long showTime;
    /**
     * Set before the null checks, so even a skipped render updates it.
     */
    private long responseTime;

    /**
     * Stores the listener used by all later dispatches, replacing any previous one.
     */
    @Override
    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }
}
