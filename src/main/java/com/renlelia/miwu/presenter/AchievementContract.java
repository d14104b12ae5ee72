/*
 * Declares what the achievements screen displays (a full list, a single item, or a gold reward as
 * two strings) and binds AchievementPresenter to that view type.
 */
package com.renlelia.miwu.presenter;

import com.demo.hjj.library.base.BasePresenter;
import com.demo.hjj.library.base.BaseView;
import com.renlelia.miwu.model.AchievementBean;

public interface AchievementContract {
    interface AchievementView extends BaseView<AchievementPresenter> {
        void showAchievementItem(AchievementBean.ListBean.ItemBean itemBean);

        void showAchievements(AchievementBean achievementBean);

        void showGoldReward(String goldNum, String gid);
    }

    abstract class AchievementBasePresenter extends BasePresenter<AchievementView> {

    }
}
