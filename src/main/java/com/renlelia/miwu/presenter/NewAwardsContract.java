/*
 * Declares callbacks for new-award data and for a successful login. The view is typed on
 * MainPresenter rather than on a presenter from this contract, while NewAwardsBasePresenter binds
 * to NewAwardsView.
 */
package com.renlelia.miwu.presenter;

import com.demo.hjj.library.base.BasePresenter;
import com.demo.hjj.library.base.BaseView;
import com.renlelia.miwu.model.NewAwardsBean;
import com.renlelia.miwu.model.UserModel;

public interface NewAwardsContract {


    interface NewAwardsView extends BaseView<MainPresenter> {
        void onNewAwards(NewAwardsBean newAwardsBean);

        void onLoginSuccess(UserModel userModel);
    }

    abstract class NewAwardsBasePresenter extends BasePresenter<NewAwardsView> {

    }
}
