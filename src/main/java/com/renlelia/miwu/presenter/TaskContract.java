/*
 * Declares what the task screen displays: the step-save result, a random coin award, yesterday's
 * summary, the app configuration and health tasks. TaskPresenter delivers each as a parsed bean
 * and is the presenter bound to this view.
 */
package com.renlelia.miwu.presenter;

import com.demo.hjj.library.base.BasePresenter;
import com.demo.hjj.library.base.BaseView;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.HealthTaskBean;
import com.renlelia.miwu.model.RandomCoinBean;
import com.renlelia.miwu.model.SaveStepBean;
import com.renlelia.miwu.model.YesterDayBean;

public interface TaskContract {
    interface TaskView extends BaseView<TaskPresenter> {
        void showSaveStep(SaveStepBean saveStepBean);

        void showRandomCoin(RandomCoinBean randomCoinBean);

        void showYesterday(YesterDayBean yesterDayBean);

        void showConfig(ConfigBean configBean);

        void showHealthTask(HealthTaskBean healthTaskBean);
    }

    abstract class TaskBasePresenter extends BasePresenter<TaskView> {

    }
}
