/*
 * Pairs a view told of loaded configuration and of logout success or failure with a presenter base
 * whose only added operation is logout().
 */
package com.renlelia.miwu.presenter;

import com.demo.hjj.library.base.BasePresenter;
import com.demo.hjj.library.base.BaseView;
import com.renlelia.miwu.model.ConfigBean;

public interface ConfigContract {

    interface ConfigView extends BaseView<ConfigPresenter> {

        /**
         * 配置数据
         *
         * @param config 应用配置实体类
         */
        void onConfigLoaded(ConfigBean config);

        void onLogoutSuccess();

        void onLogoutFailed();
    }

    abstract class Presenter extends BasePresenter<ConfigView> {

        public abstract void logout();

    }

}
