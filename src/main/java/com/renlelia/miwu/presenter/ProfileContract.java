/*
 * Declares what the profile screen displays, a parsed user and the app configuration, and ties
 * ProfilePresenter to that view type.
 */
package com.renlelia.miwu.presenter;

import com.demo.hjj.library.base.BasePresenter;
import com.demo.hjj.library.base.BaseView;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.UserModel;

public interface ProfileContract {
    interface ProfileView extends BaseView<ProfilePresenter> {
        void showUser(UserModel.UserBean userBean);
        void showConfig(ConfigBean configBean);
    }

    abstract class ProfileBasePresenter extends BasePresenter<ProfileView> {


    }
}
