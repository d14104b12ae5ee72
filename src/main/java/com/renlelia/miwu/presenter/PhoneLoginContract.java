/*
 * Pairs a view that receives the logged-in user and the verification-code reply with a presenter
 * base adding no methods; PhoneLoginPresenter performs the requests.
 */
package com.renlelia.miwu.presenter;

import com.demo.hjj.library.base.BasePresenter;
import com.demo.hjj.library.base.BaseView;
import com.renlelia.miwu.model.UserModel;
import com.renlelia.miwu.model.YZMBean;

public interface PhoneLoginContract {

    interface PhoneLoginView extends BaseView<PhoneLoginPresenter> {

        /**
         * 用户信息更新
         *
         * @param user 用户数据实体类
         */
        void onUserLoaded(UserModel user);

        /**
         * 验证码发送
         */
        void onVerificationCodeSent(YZMBean yzmBean);
    }

    abstract class Presenter extends BasePresenter<PhoneLoginView> {

    }

}
