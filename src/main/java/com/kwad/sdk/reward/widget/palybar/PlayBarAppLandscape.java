/*
 * Shows the landscape play bar for an app-install ad. It fills an icon, title, rating, download
 * count or description and an action button from the bound AdInfo, then keeps the button in step
 * with the download state. bindData stores the template, info and JSON, and refreshData fills the
 * views and builds a new AppDownloadHelper whose listener rewrites the button text and progress.
 * Clicks on the bar or its cover view reach onClick, which notifies an optional outside listener,
 * lets AdClickHandler take the click, and otherwise passes it to the download helper. Views are
 * looked up once in the constructor, while the data fields stay null until bindData runs.
 */
package com.kwad.sdk.reward.widget.palybar;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.sdk.adclick.AdClickHandler;
import com.kwad.sdk.diskcache.manager.DiskCacheManager;
import com.kwad.sdk.utils.BitmapUtil;
import com.kwad.sdk.utils.DisplayUtil;
import com.kwad.sdk.utils.ResourceUtil;
import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.AppDownloadHelper;
import com.kwad.sdk.protocol.model.AdInfo;
import com.kwad.sdk.protocol.model.AdTemplateSsp;
import com.kwad.sdk.reward.widget.AppScoreView;
import com.kwad.sdk.widget.TextProgressBar;

import java.io.File;

import org.json.JSONObject;

public class PlayBarAppLandscape extends LinearLayout implements View.OnClickListener {

    private AdTemplateSsp mAdTemplate;
    private ImageView mAppIcon;
    private TextView mAppTitle;
    private TextView mAppDesc;
    private AppScoreView mAppScore;
    private TextView mAppDownloadCount;
    private TextProgressBar mDownloadBtn;
    /**
     * Created again on every bindData call, so it always uses the latest mAdTemplate, mAdInfo and
     * mJson.
     */
    private AppDownloadHelper mAppDownloadHelper;
    private AdInfo mAdInfo;
    private JSONObject mJson;
    /**
     * Optional outside listener, told about each click before the ad itself is handled; null means
     * no one is told.
     */
    private OnClickListener mAdClickListener;

    public PlayBarAppLandscape(Context context) {
        this(context, null);
    }

    public PlayBarAppLandscape(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors both end here, so the layout is inflated and the views found
     * however the bar is created.
     */
    public PlayBarAppLandscape(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is resolved by name through ResourceUtil at run time, and passing this as the
        // root puts the inflated children inside this LinearLayout.
        inflate(getContext(),
                ResourceUtil.getLayoutId(getContext(), "ksad_video_play_bar_app_landscape"),
                this);

        mAppIcon = (ImageView) findViewById(ResourceUtil.getId(getContext(), "app_icon"));
        mAppTitle = (TextView) findViewById(ResourceUtil.getId(getContext(), "app_title"));
        mAppDesc = (TextView) findViewById(ResourceUtil.getId(getContext(), "app_desc"));
        mAppScore = (AppScoreView) findViewById(ResourceUtil.getId(getContext(), "app_score"));
        mAppDownloadCount = (TextView) findViewById(ResourceUtil.getId(getContext(), "app_download_count"));
        mDownloadBtn = (TextProgressBar) findViewById(ResourceUtil.getId(getContext(), "app_download_btn"));
        // Text size and colour are set once here, because the download callbacks change only the
        // text and progress.
        mDownloadBtn.setTextDimen(DisplayUtil.dip2px(getContext(), 16));
        mDownloadBtn.setTextColor(Color.WHITE);
        // The cover view gets the click listener at construction, but the bar itself is registered
        // only later, in initDownloadHelper.
        findViewById(ResourceUtil.getId(getContext(), "download_bar_cover")).setOnClickListener(this);
    }

    private void refreshData() {
        String appIconUrl = mAdInfo.adBaseInfo.appIconUrl;
        if (!TextUtils.isEmpty(appIconUrl)) {
            // Only an icon already in the disk cache is shown and nothing is fetched here, so
            // without a cached file the icon view keeps whatever image it had.
            File loadedFile = DiskCacheManager.getInstance().getCacheFile(appIconUrl);
            if (loadedFile != null && loadedFile.exists()) {
                // Decoded with a 58dp target for both width and height, converted to pixels
                // through DisplayUtil.
                mAppIcon.setImageBitmap(
                        BitmapUtil.decodeFile(loadedFile.getAbsolutePath(),
                                DisplayUtil.dip2px(getContext(), 58),
                                DisplayUtil.dip2px(getContext(), 58)));
            }
        }

        mAppTitle.setText(mAdInfo.adBaseInfo.appName);
        refreshScoreAndCount();

        // The button starts at progress 0 with the ad's own action text, or the ksad_download_now
        // string when that text is empty.
        if (!TextUtils.isEmpty(mAdInfo.adBaseInfo.adActionDescription)) {
            mDownloadBtn.setTextAndProgress(mAdInfo.adBaseInfo.adActionDescription, 0);
        } else {
            mDownloadBtn.setTextAndProgress(ResourceUtil.getString(getContext(), "ksad_download_now"), 0);
        }

        // Runs after the first label is set, so later listener callbacks replace that label.
        initDownloadHelper();
    }

    /**
     * Example: score 45 with an empty count shows only the score; score 20 with a count shows only
     * the count; score 20 with an empty count hides both and shows adDescription.
     */
    private void refreshScoreAndCount() {
        String downloadCount = mAdInfo.adBaseInfo.appDownloadCountDesc;
        int score = mAdInfo.adBaseInfo.appScore;
        // Scores below 30 count as absent, so 29 hides the score view and 30 shows it.
        boolean isValidScore = score >= 30;
        boolean isValidDownloadCount = !TextUtils.isEmpty(downloadCount);

        // Score and count are shown or hidden independently. The description appears only when
        // neither is usable.
        if (isValidScore) {
            mAppScore.setScore(score);
            mAppScore.setVisibility(VISIBLE);
        } else {
            mAppScore.setVisibility(GONE);
        }
        if (isValidDownloadCount) {
            mAppDownloadCount.setText(downloadCount);
            mAppDownloadCount.setVisibility(VISIBLE);
        } else {
            mAppDownloadCount.setVisibility(GONE);
        }

        if (!isValidDownloadCount && !isValidScore) {
            mAppDesc.setText(mAdInfo.adBaseInfo.adDescription);
            mAppScore.setVisibility(GONE);
            mAppDownloadCount.setVisibility(GONE);
            mAppDesc.setVisibility(VISIBLE);
        } else {
            mAppDesc.setVisibility(GONE);
        }
    }

    private void initDownloadHelper() {
        // The bar itself becomes clickable only from here, and each bind sets the same listener
        // again.
        setOnClickListener(this);
        mAppDownloadHelper = new AppDownloadHelper(mAdTemplate, mAdInfo, mJson, new KsAppDownloadListener() {
            @Override
            public void onIdle() {
                // Returns to the first label with progress 0, using the same rule as refreshData.
                if (!TextUtils.isEmpty(mAdInfo.adBaseInfo.adActionDescription)) {
                    mDownloadBtn.setTextAndProgress(mAdInfo.adBaseInfo.adActionDescription, 0);
                } else {
                    mDownloadBtn.setTextAndProgress(ResourceUtil.getString(getContext(), "ksad_download_now"), 0);
                }
            }

            @Override
            public void onDownloadFinished() {
                // After the download finishes, the install label is shown and the progress is
                // reset to 0.
                mDownloadBtn.setTextAndProgress(ResourceUtil.getString(getContext(), "ksad_download_install"), 0);

            }

            @Override
            public void onInstalled() {
                // Once the app is installed, the open label is shown with progress 0.
                mDownloadBtn.setTextAndProgress(ResourceUtil.getString(getContext(), "ksad_download_open"), 0);
            }

            @Override
            public void onProgressUpdate(int progress) {
                // The label is a fixed prefix, two spaces, the number and a percent sign; progress
                // 42 shows the prefix with "42%" and fills the bar to 42.
                mDownloadBtn.setTextAndProgress("下载中  " + progress + "%", progress);
            }
        });
    }

    /**
     * Public entry point, and mAppDownloadHelper exists only after it runs, so it must come before
     * clicks reach the helper. Calling it again rebinds every view and replaces the helper.
     */
    public void bindData(@NonNull AdTemplateSsp adTemplate, @NonNull AdInfo adInfo, JSONObject json) {
        mAdTemplate = adTemplate;
        mAdInfo = adInfo;
        mJson = json;
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // The outside listener hears every click, including those that AdClickHandler then takes.
        if (mAdClickListener != null) {
            mAdClickListener.onClick(v);
        }
        // A result of 1 from AdClickHandler ends the click here, so the download helper is not
        // called.
        if (AdClickHandler.handleAdClick(getContext(), mAdTemplate) == 1) {
            return;
        }
        if (mDownloadBtn != null) {
            mAppDownloadHelper.handleClick();
        }
    }

    /**
     * Replaces any earlier listener; null stops the notifications.
     */
    public void setOnAdClickListener(OnClickListener clickListener) {
        mAdClickListener = clickListener;
    }
}
