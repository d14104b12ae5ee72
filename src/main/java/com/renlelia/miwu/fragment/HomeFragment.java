/*
 * Home screen that lists collectible coins and shows the user's balance, a banner driven by
 * config, and links for how to play and withdrawal. Loading and picking go through the presenter
 * held in mPresenter, which answers through the show methods. Tapping a coin stores its id and
 * asks the presenter to prepare; showPrepareResult then either picks the coin at once or plays a
 * rewarded video first. A parsed pick result shows a success dialog whose button can start a
 * second video for a bonus. Every pick result reloads the coin list and the user.
 */
package com.renlelia.miwu.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.demo.hjj.library.utils.CheckUtils;
import com.demo.hjj.library.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.presenter.AwardBallContract;
import com.renlelia.miwu.presenter.AwardBallPresenter;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.base.BaseFragment;
import com.renlelia.miwu.common.utils.AdReportUtil;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.model.CoinModel;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.GoldModel;
import com.renlelia.miwu.model.PickMoreModel;
import com.renlelia.miwu.model.PrepareModel;
import com.renlelia.miwu.model.UserModel;
import com.renlelia.miwu.view.MyCoinView;
import com.renlelia.miwu.view.PickSuccessDialog;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements AwardBallContract.AwardBallView {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.balance_tv)
    TextView balanceTv;
    @BindView(R.id.withdraw_tv)
    TextView withdrawTv;
    @BindView(R.id.my_coinview)
    MyCoinView myCoinview;
    @BindView(R.id.advert_img)
    ImageView advertImg;
    @BindView(R.id.how_play_img)
    ImageView howPlayImg;
    @BindView(R.id.bga_banner)
    BGABanner bgaBanner;

    /**
     * Upper limit on coins: showList cuts the first page to it, and onResume stops reloading the
     * list once coinList reaches it.
     */
    public int pageSize = 30;
    /**
     * Holds the coins from the first filled page; later pages go straight to the view and are not
     * added here.
     */
    public List<CoinModel> coinList;
    public Disposable disposable;
    public String selectedCoinId;
    public int selectedIndex;//选中的金币位置

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Created here, so onResume and showList depend on initViews having run first.
        coinList = new ArrayList<>();
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once and not shown during reload. The view is cleared
                // so showList rebuilds it.
                refreshLayout.setRefreshing(false);
                myCoinview.clear();
                ((AwardBallPresenter) mPresenter).loadAwardBallList();
            }
        });
        myCoinview.setItemClickListener(new MyCoinView.ItemClickListener() {
            @Override
            public void onItemClick(int position, CoinModel model) {
                if (getActivity() == null) {
                    return;
                }
                // The coin is stored before preparePickAwardBall because showPrepareResult and showRewardAd
                // read selectedCoinId later.
                if (CheckUtils.check(getActivity())) {
                    selectedCoinId = model.id;
                    selectedIndex = position;
                    ((AwardBallPresenter) mPresenter).preparePickAwardBall();
                }
            }
        });
        initBanner();
    }

    @Override
    protected void loadData() {

    }

    @OnClick({R.id.how_play_img, R.id.advert_img, R.id.withdraw_tv})
    public void onClick(View view) {
        if (getActivity() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.how_play_img:
                // Both links come from the app config, so these entries do nothing until the user
                // is logged in and the config is loaded.
                if (!MyApplication.isLoggedIn() || MyApplication.getConfig() == null) {
                    return;
                }
                LinkUtils.open(getContext(), MyApplication.getConfig().getStrategy(), "怎么玩");
                break;
            case R.id.withdraw_tv:
                if (!MyApplication.isLoggedIn() || MyApplication.getConfig() == null) {
                    return;
                }
                LinkUtils.open(getContext(), MyApplication.getConfig().getWithdraw_path(), "提现");
                break;
        }
    }

    @Override
    public void showList(String json) {
        List<CoinModel> list = null;
        try {
            // The TypeToken keeps the generic list type, so Gson parses the JSON array into
            // CoinModel objects.
            Type type = new TypeToken<ArrayList<CoinModel>>() {
            }.getType();
            list = JsonUtils.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure or an empty list leaves the view as it was; clear runs only once there
        // is data.
        if (list == null || list.size() <= 0) {
            return;
        }
        myCoinview.clear();
        // First page: keep at most pageSize coins. Example: 45 coins arrive, so the first 30 are
        // stored and shown.
        if (coinList.size() == 0) {
            if (list.size() > pageSize) {
                for (int i = 0; i < pageSize; i++) {
                    coinList.add(list.get(i));
                }
            } else {
                coinList.addAll(list);
            }

            myCoinview.setDatas(coinList);
        } else {
            // Later pages add at most the room left below pageSize. Example: coinList holds 20 and
            // 15 arrive, so size is 10 and the first 10 are appended. With coinList at 30, size is
            // 0 and an empty list is appended.
            int size = pageSize - coinList.size();
            if (size >= list.size()) {
                myCoinview.appendData(list);
            } else {
                List<CoinModel> appendList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    appendList.add(list.get(i));
                }
                myCoinview.appendData(appendList);
            }
        }
    }

    /**
     * banner
     */
    public void initBanner() {
        // The banner is hidden first, so a missing config or an empty banner list leaves no banner
        // on screen.
        bgaBanner.setVisibility(View.GONE);
        if (MyApplication.getConfig() == null) {
            return;
        }
        if (MyApplication.getConfig().getIndex_banner() == null) {
            return;
        }
        if (MyApplication.getConfig().getIndex_banner().size() <= 0) {
            return;
        }
        // Autoplay is on only when there is more than one image to cycle through.
        bgaBanner.setAutoPlayAble(MyApplication.getConfig().getIndex_banner().size() > 1);
        bgaBanner.setData(MyApplication.getConfig().getIndex_banner(), null);
        bgaBanner.setVisibility(View.VISIBLE);
        // One rounded-corner transform with a radius of 10 pixels is shared by every banner item.
        final RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(10));
        bgaBanner.setAdapter(new BGABanner.Adapter<ImageView, ConfigBean.IndexBannerBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, ConfigBean.IndexBannerBean model, int position) {
                Glide.with(getContext())
                        .load(model.getPicture())
                        .apply(requestOptions)
                        .into(itemView);
            }
        });
        bgaBanner.setDelegate(new BGABanner.Delegate<ImageView, ConfigBean.IndexBannerBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, ConfigBean.IndexBannerBean model, int position) {
                LinkUtils.open(getContext(), model.getUrl());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.isLoggedIn()) {
            // The list is reloaded on return only while fewer than pageSize coins are held; the
            // balance is refreshed on every resume while logged in.
            if (coinList.size() < pageSize) {
                ((AwardBallPresenter) mPresenter).loadAwardBallList();
            }
            ((AwardBallPresenter) mPresenter).loadUser();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void cancelDisposable() {
        // Disposes only when a subscription is set and still active, so calling this repeatedly is
        // harmless.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void showPickResult(String json) {
        GoldModel goldModel = null;
        try {
            goldModel = JsonUtils.fromJson(json, GoldModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The success dialog appears only when the result parses; its button's listener starts the
        // bonus video for this gid.
        if (goldModel != null) {
            // gid is captured as a final local because the click listener runs later.
            final String gid = goldModel.gid;
            new PickSuccessDialog(getActivity(), goldModel.gold, gid, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is set before openRewardVideo so that ad success requests pickMore for
                    // this gid. Failure and close do nothing.
                    AdReportUtil.getInstance().setCallback(new AdReportUtil.DialogCallback() {
                        @Override
                        public void onSuccess() {
                            ((AwardBallPresenter) mPresenter).pickMoreAwardBall(gid);
                        }

                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onClose() {
                        }
                    });
                    AdReportUtil.getInstance().openRewardVideo(mRxManager, getContext(), AppConstants.REWARD_AD_ID);
                }
            }).show();
        }
        // The list and balance reload whether or not the result parsed, so the picked coin and the
        // new balance show up.
        myCoinview.clear();
        ((AwardBallPresenter) mPresenter).loadAwardBallList();
        ((AwardBallPresenter) mPresenter).loadUser();
    }

    /**
     * Used when the prepare step asks for a video. The coin is picked with flag 1 only after the
     * ad reports success; a failed or closed ad picks nothing.
     */
    public void showRewardAd() {
        AdReportUtil.getInstance().setCallback(new AdReportUtil.DialogCallback() {
            @Override
            public void onSuccess() {
                ((AwardBallPresenter) mPresenter).pickAwardBall(selectedCoinId, "1");
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onClose() {
            }
        });
        AdReportUtil.getInstance().openRewardVideo(mRxManager, getContext(), AppConstants.REWARD_AD_ID);
    }

    @Override
    public void showPrepareResult(String json) {
        PrepareModel prepareModel = null;
        try {
            prepareModel = JsonUtils.fromJson(json, PrepareModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (prepareModel != null) {
            // need_stimulate chooses between the video route and a direct pick with flag 0; a
            // reply that fails to parse does neither.
            if (prepareModel.need_stimulate) {
                showRewardAd();
            } else {
                //直接领取
                ((AwardBallPresenter) mPresenter).pickAwardBall(selectedCoinId, "0");
            }
        }
    }

    @Override
    public void showUser(UserModel.UserBean userBean) {
        if (userBean != null) {
            balanceTv.setText(userBean.getGold_amount());
        }
    }

    @Override
    public void showPickMoreResult(String json) {
        PickMoreModel pickMoreModel = null;
        try {
            pickMoreModel = JsonUtils.fromJson(json, PickMoreModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pickMoreModel != null) {
            // The bonus result is shown with an empty gid and no click listener. The balance
            // reloads whether or not the result parsed.
            new PickSuccessDialog(getActivity(), pickMoreModel.gold_num, "", null).show();
        }
        ((AwardBallPresenter) mPresenter).loadUser();
    }

    /**
     * The casts to AwardBallPresenter in this class rely on the base class keeping this as mPresenter.
     */
    protected AwardBallPresenter createPresenter() {
        // The presenter gets this fragment's mRxManager, the same one passed to openRewardVideo.
        return new AwardBallPresenter(getContext(), mRxManager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends any live subscription held in disposable once the base teardown has run.
        cancelDisposable();
    }

}
