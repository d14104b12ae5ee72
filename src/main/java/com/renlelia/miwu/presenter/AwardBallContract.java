/*
 * Declares what the award-ball screen must display: raw response text for the list, pick, prepare
 * and pick-more calls, and a parsed user. AwardBallPresenter is the bound presenter type.
 */
package com.renlelia.miwu.presenter;

import com.demo.hjj.library.base.BasePresenter;
import com.demo.hjj.library.base.BaseView;
import com.renlelia.miwu.model.UserModel;

public interface AwardBallContract {
    interface AwardBallView extends BaseView<AwardBallPresenter> {

        void showList(String content);

        void showPickResult(String content);

        void showPrepareResult(String content);

        void showPickMoreResult(String content);

        void showUser(UserModel.UserBean userBean);
    }

    abstract class AwardBallBasePresenter extends BasePresenter<AwardBallView> {

    }
}
