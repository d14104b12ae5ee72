/*
 * Shows the user's profile page as a list: a header view with user data and message count, menu
 * rows taken from remote config, and a footer that holds either an image banner or an ad. Every
 * resume asks the ProfilePresenter for the user and the config, and a swipe-refresh or un-hide
 * also goes through onResume; the presenter answers through showUser and showConfig. showConfig
 * rebuilds the menu and chooses between the banner and the ad path. The ad path first requests a
 * native ad over HTTP in loadZhikeAd and, when that request or its image fails, falls back to
 * loadTtAd, whose express ad view is put into the footer container once it renders. The ad client
 * and the express ad are kept in fields so a new load can clear or destroy the previous one, and
 * onDestroyView releases them.
 */
package com.renlelia.miwu.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.demo.hjj.library.http.ZhiKeAdRequestBean;
import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.JsonUtils;
import com.demo.hjj.library.utils.ScreenUtils;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.presenter.ProfileContract;
import com.renlelia.miwu.presenter.ProfilePresenter;
import com.renlelia.miwu.activity.SettingActivity;
import com.renlelia.miwu.adapter.MineAdapter;
import com.renlelia.miwu.ad.AdManagerHolder;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.base.BaseFragment;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.common.utils.AdReportUtil;
import com.renlelia.miwu.common.utils.EventTracker;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.UserModel;
import com.renlelia.miwu.model.ZhiKeResponseBean;
import com.renlelia.miwu.view.MineHeadView;

import java.util.List;

import rx.Subscription;

public class MineFragment extends BaseFragment implements ProfileContract.ProfileView {

    /**
     * Filled by MineFragment_ViewBinding from the layout's rv_list and refresh views; both become
     * null after unbind.
     */
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    private MineAdapter mAdapter;
    private MineHeadView mHeadView;
    /**
     * Footer inflated once in initViews; it holds the banner, the HTTP ad image layout and the
     * express ad container, and showConfig hides all three before deciding which one to show.
     */
    private View mFootView;
    private RelativeLayout mAdContainer;
    private BGABanner mBanner;
    RelativeLayout mAdImgLayout;
    ImageView mAdImage;
    TextView mAdDesc;
    /**
     * Replaced on every loadZhikeAd call after its subscriptions are cleared, and cleared again in
     * onDestroyView; it is also the client used to report the show and click of the bid it loaded.
     */
    AdApiClient mAdHttpClient;
    /**
     * Latest express ad from loadTtAd; it is destroyed before another one is requested and in
     * onDestroyView.
     */
    private TTNativeExpressAd mExpressAd;

    @Override
    protected void initViews(View parentView, Bundle savedInstanceState) {

        mRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
            R.color.holo_red_light);
        // Pull-to-refresh reuses onResume to reload user and config, and turns the spinner off at
        // once instead of waiting for the presenter's answers.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onResume();
                mRefresh.setRefreshing(false);
            }
        });

        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MineAdapter(R.layout.item_mine);
        mHeadView = new MineHeadView(getContext());
        mAdapter.bindToRecyclerView(mRvList);
        mAdapter.addHeaderView(mHeadView);
        mFootView = getLayoutInflater().inflate(R.layout.foot_view_mine, null);
        mAdContainer = (RelativeLayout) mFootView.findViewById(R.id.rl);
        mAdImgLayout = (RelativeLayout) mFootView.findViewById(R.id.rl_ad_img);
        mAdImage = (ImageView) mFootView.findViewById(R.id.iv_ad_img);
        mAdDesc = (TextView) mFootView.findViewById(R.id.tv_ad_des);
        mBanner = (BGABanner) mFootView.findViewById(R.id.bga_banner);
        // Each banner item is an ImageView filled by Glide from the item's img_url; a tap opens
        // the item's link through LinkUtils.
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, ConfigBean.TodayBannerBean.ImgUrlBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, ConfigBean.TodayBannerBean.ImgUrlBean model, int position) {
                Glide.with(getContext())
                    .load(model.getImg_url())
                    .into(itemView);
            }
        });
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, ConfigBean.TodayBannerBean.ImgUrlBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, ConfigBean.TodayBannerBean.ImgUrlBean model, int position) {
                LinkUtils.open(getContext(), model.getLink());
            }
        });

        int screenWidth = ScreenUtils.getScreenWidth(getActivity());

        ViewGroup.LayoutParams layoutParams = mAdContainer.getLayoutParams();
        layoutParams.width = screenWidth;
        // Ad areas take the full screen width and a height of width / 1.78; for example, a 1080 px
        // wide screen gives 1080 / 1.78 = 606.7, which the cast truncates to 606 px.
        layoutParams.height = (int) (screenWidth / 1.78);
        mAdContainer.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams adImgLayoutParams = mAdImgLayout.getLayoutParams();
        adImgLayoutParams.width = screenWidth;
        adImgLayoutParams.height = (int) (screenWidth / 1.78);
        mAdImgLayout.setLayoutParams(adImgLayoutParams);
        mAdapter.addFooterView(mFootView);
        mRvList.setAdapter(mAdapter);
        // Rows marked is_final open their url directly with their title; every other row opens
        // SettingActivity with the row's title and id passed as the "title" and "fid" extras.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mAdapter.getData().get(position).isIs_final()) {
                    LinkUtils.open(getContext(), mAdapter.getData().get(position).getUrl(), mAdapter.getData().get(position).getTitle());
                } else {
                    Intent intent = new Intent(getContext(), SettingActivity.class);
                    intent.putExtra("title", mAdapter.getData().get(position).getTitle());
                    intent.putExtra("fid", mAdapter.getData().get(position).getId());
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void showUser(UserModel.UserBean userBean) {
        mHeadView.setUserBean(userBean);
    }

    @Override
    public void showConfig(ConfigBean config) {
        mHeadView.setConfig(config);
        // The menu is cleared and rebuilt each time, and a config arrives on every resume, so rows
        // are never duplicated. Only entries whose fid is null or "" are kept; an entry with fid
        // "3" is skipped.
        mAdapter.clearItems();
        for (ConfigBean.NavBean.MeBean meBean : config.getNav().getMe()) {
            if (TextUtils.isEmpty(meBean.getFid())) {
                mAdapter.addData(meBean);
            }
        }
        // All three footer areas are hidden first, so a change of banner type between configs does
        // not leave the previous one showing; a null user_center_banner leaves the footer empty.
        mBanner.setVisibility(View.GONE);
        mAdContainer.setVisibility(View.GONE);
        mAdImgLayout.setVisibility(View.GONE);

        if (config.getUser_center_banner() != null) {
            // Type "ad" loads an ad only while MyApplication.adsEnabled is set. Any other type
            // shows the configured images, auto-playing only when is_auto_play is 1; an empty
            // image list shows nothing.
            if (TextUtils.equals(config.getUser_center_banner().getType(), "ad")) {
                //加载ad
                if (MyApplication.adsEnabled) {
                    loadZhikeAd(AppConstants.ZHIKE_USER_CENTER_ID);
                }
            } else {
                if (config.getUser_center_banner().getImg_url().size() > 0) {
                    mBanner.setVisibility(View.VISIBLE);
                    mBanner.setAutoPlayAble(config.getUser_center_banner().getIs_auto_play() == 1);
                    mBanner.setData(config.getUser_center_banner().getImg_url(), null);
                }
            }
        }

    }

    /**
     * Requests one native ad for adPosition and shows its title and image in mAdImgLayout. The
     * layout becomes visible, and the show is reported, only when Glide delivers the image, so a
     * bid without an image asset (id 2) is never shown or reported. A request error or an image
     * load failure falls back to loadTtAd.
     */
    private void loadZhikeAd(String adPosition) {
        mBanner.setVisibility(View.GONE);
        mAdImgLayout.setVisibility(View.GONE);
        mAdContainer.setVisibility(View.GONE);
        if (mAdHttpClient != null) {
            mAdHttpClient.getSubscriptions().clear();
        }
        mAdHttpClient = new AdApiClient(getContext(), "http://a.tinkad.net/");
        ZhiKeAdRequestBean requestBean = AdReportUtil.buildRequest(getContext(), adPosition);
        Subscription subscription =mAdHttpClient.getApi()
                .post("/dsp/tr", requestBean).subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The response is read as a JSON string. Only the first bid of the first
                        // seatbid is used: asset id 1 supplies the description text and asset id 2
                        // the image url.
                        String response = (String) o;
                        ViewGroup.LayoutParams layoutParams = mAdImgLayout.getLayoutParams();
                        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
                        Log.e("aaaaa", "" + screenWidth);
                        layoutParams.width = screenWidth;
                        layoutParams.height = (int) (screenWidth / 1.78);
                        mAdImgLayout.setLayoutParams(layoutParams);
                        ZhiKeResponseBean bean = JsonUtils.fromJson(response, ZhiKeResponseBean.class);
                        final ZhiKeResponseBean.SeatbidBean.BidBean bid = bean.getSeatbid().get(0).getBid().get(0);
                        final ZhiKeResponseBean.SeatbidBean.BidBean.AdmnativeBean admnative = bid.getAdmnative();
                        for (ZhiKeResponseBean.SeatbidBean.BidBean.AdmnativeBean.AssetsBean asset : admnative.getAssets()) {
                            if (asset.getId() == 1) {
                                mAdDesc.setText(asset.getTitle().getText());
                            }
                            if (asset.getId() == 2) {

                                // The target is a raw SimpleTarget, so onResourceReady casts the
                                // resource to Drawable and hands it to showImage.
                                Glide.with(getContext()).load(asset.getImg().getUrl()).into(new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                        showImage((Drawable)resource,transition);
                                    }
                                    public void showImage(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        mAdImgLayout.setVisibility(View.VISIBLE);
                                        mAdImage.setImageDrawable(resource);
                                        AdReportUtil.reportShow(mAdHttpClient,bid);
                                    }
                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        mAdImgLayout.setVisibility(View.GONE);
                                        loadTtAd();
                                    }
                                });
                            }
                        }

                        // The click handler is set before the image arrives, but the layout stays
                        // GONE until then; a click reports the click for this bid and opens the
                        // ad's link url.
                        mAdImgLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AdReportUtil.reportClick(mAdHttpClient,bid);
                                LinkUtils.open(getContext(), admnative.getLink().getUrl());
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadTtAd();
                    }
                });

        // Kept in the client's subscription set so that the next loadZhikeAd or onDestroyView can
        // clear it.
        mAdHttpClient.getSubscriptions().add(subscription);
    }

    /**
     * Fallback ad path. It reports a request event, destroys any previous express ad, sizes
     * mAdContainer like the other footer areas, and asks the SDK for one express ad sized to the
     * screen width in dp by width / 1.78 (360 dp gives 360 × 202.2). The container becomes visible
     * only in onRenderSuccess, so a load error or an empty list leaves it hidden.
     */
    final void loadTtAd() {
        AdReportUtil.report(mRxManager, AppConstants.CSJ_AD, AppConstants.EVENT_REQUEST, AppConstants.AD_POSITION_USER_CENTER);
        if (mExpressAd != null) {
            mExpressAd.destroy();
        }
        ViewGroup.LayoutParams layoutParams = mAdContainer.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        Log.e("aaaaa", "" + screenWidth);
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (screenWidth / 1.78);
        mAdContainer.setLayoutParams(layoutParams);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConstants.TT_USER_CENTER_CODE_ID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidthDp(getActivity()), (float) (ScreenUtils.getScreenWidthDp(getActivity()) / 1.78))
                .setImageAcceptedSize(1080, 1920)
                .build();
        AdManagerHolder.getAdManager().createAdNative(getContext()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("ttad", s + i);
                mAdContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.e("ttad", "加载成功");
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mExpressAd = ads.get(0);
                bindInteraction(mExpressAd);
                bindDislike(mExpressAd);
                mExpressAd.render();
            }
        });

    }

    /**
     * Picking a dislike reason removes the ad view from the container and sends a tracking event;
     * cancelling the dialog leaves the ad in place.
     */
    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int index, String enforce) {
                EventTracker.track(getContext(), "sign_dialog_ad_dislike");
                mAdContainer.removeAllViews();

            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Click and show events go to AdReportUtil with the user-center position. A successful render
     * replaces whatever mAdContainer holds with the ad view and makes the container visible; a
     * failed render is only logged.
     */
    private void bindInteraction(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdReportUtil.report(mRxManager, AppConstants.CSJ_AD, AppConstants.EVENT_CLICK, AppConstants.AD_POSITION_USER_CENTER);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdReportUtil.report(mRxManager, AppConstants.CSJ_AD, AppConstants.EVENT_SHOW, AppConstants.AD_POSITION_USER_CENTER);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ttad", "渲染失败");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ttad", "渲染成功");
                mAdContainer.setVisibility(View.VISIBLE);
                mAdContainer.removeAllViews();
                mAdContainer.addView(view);
            }
        });
    }


    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter(getContext(), mRxManager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_mine;
    }

    @Override
    protected void loadData() {

    }

    /**
     * When the fragment becomes visible again, onResume is called so that user, config and message
     * count reload just as on a real resume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ProfilePresenter) mPresenter).loadUser();
        ((ProfilePresenter) mPresenter).loadConfig();
        updateMsgNum(MyApplication.unreadMsgCount);
    }

    /**
     * Does nothing while mHeadView is null, that is, before initViews has run.
     */
    public void updateMsgNum(int num) {
        if (mHeadView != null) {
            mHeadView.setMsgNum(num);
        }

    }

    /**
     * The fields keep their references after this, so the next view's ad loads destroy and clear
     * these same objects again before replacing them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHeadView != null) {
            mHeadView.release();
        }
        if (mExpressAd != null) {
            mExpressAd.destroy();
        }
        if (mAdHttpClient != null) {
            mAdHttpClient.getSubscriptions().clear();
        }
    }
}
