/*
 * Pairs a view, whose presenter type is SplashPresenter, told whether ads show and when config is
 * ready, with an empty presenter base.
 */
package com.renlelia.miwu.presenter;

import com.demo.hjj.library.base.BasePresenter;
import com.demo.hjj.library.base.BaseView;

public interface AdContract {

    interface AdView extends BaseView<SplashPresenter> {

        /**
         * 显示广告
         */
        void onAdsShowResult(boolean isShow);
        void onConfigReady();
    }

    abstract class Presenter extends BasePresenter<AdView> {

    }

}
