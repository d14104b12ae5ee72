/*
 * Shows the details of one health task and a button that reflects its progress. setTask must be
 * called before the dialog is created, because onCreate looks up the views, sets the button from
 * the task and then requests the popup details by task id. The response fills the title and up to
 * two key/value rows. Button presses go to the caller's OnTaskClickListener, and updateTaskState
 * can be called again to refresh the button.
 */
package com.renlelia.miwu.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.demo.hjj.library.http.RxManager;
import com.demo.hjj.library.http.net.HttpSubscriber;
import com.demo.hjj.library.utils.TimeUtils;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.common.utils.AdApiClient;
import com.renlelia.miwu.model.HealthPopupBean;
import com.renlelia.miwu.model.HealthTaskBean;
import com.renlelia.miwu.view.HealthTaskTextView;

import java.util.List;

import rx.Subscription;

public class HealthTaskDialog extends CommonDialog<HealthTaskBean.TasksBean> {

    private TextView titleText;
    private ImageView closeButton;
    private TextView key1Text;
    private TextView key2Text;
    private TextView value1Text;
    private TextView value2Text;
    private HealthTaskTextView timeTaskButton;
    private OnTaskClickListener taskClickListener;
    private AdApiClient httpManager;

    /**
     * Views are looked up in onCreate, not here, so nothing in the constructor touches them.
     */
    public HealthTaskDialog(Builder builder, int theme, AdApiClient httpManager) {
        super(builder, theme);
        this.httpManager = httpManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Any exception thrown while setting the button or building the request is printed instead
        // of stopping onCreate.
        try {
            loadHealthPopup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHealthPopup() {
        // The button is set from the task alone before the request, so it is filled in right away.
        updateTaskState();
        Subscription subscribe = httpManager.getApi().post("/api/task/health/popup", new Pair<>("tid", "" + data.getTask_id()))
                .compose(RxManager.jsonConvert(HealthPopupBean.class))
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handlePopup((HealthPopupBean) o);
                    }

                    public void handlePopup(HealthPopupBean response) {
                        // A null response changes nothing, including the title.
                        if (response == null) {
                            return;
                        }
                        titleText.setText(data.getTitle());
                        List<HealthPopupBean.DetailBean> detail = response.getDetail();
                        // Only the first two entries are shown. Extra entries are ignored, and a
                        // missing or null second entry leaves that row untouched.
                        if (detail != null && detail.size() > 0) {
                            HealthPopupBean.DetailBean key1 = detail.get(0);
                            if (key1 != null) {
                                key1Text.setText(key1.getKey());
                                value1Text.setText(key1.getValue());
                            }
                            if (detail.size() > 1) {
                                HealthPopupBean.DetailBean key2 = detail.get(1);
                                if (key2 != null) {
                                    key2Text.setText(key2.getKey());
                                    value2Text.setText(key2.getValue());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        httpManager.getSubscriptions().add(subscribe);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        key1Text = (TextView) findViewById(R.id.key1);
        key2Text = (TextView) findViewById(R.id.key2);
        value1Text = (TextView) findViewById(R.id.value1);
        value2Text = (TextView) findViewById(R.id.value2);
        closeButton.setOnClickListener(view -> onCloseClicked(view));
        timeTaskButton = (HealthTaskTextView) findViewById(R.id.bt_time_task);
        timeTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnTaskClickListener must be
                // called before the button can be pressed.
                taskClickListener.onTaskClick();
            }
        });
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * A task without begin_time shows its button text with progress -1. A started "time-spend"
     * task shows its surplus as progress out of cost * 60 and as formatted time; cost 10 and
     * surplus 120 give 120 of 600. When surplus reaches zero, status is set to 3. Other started
     * tasks leave the button as it is.
     */
    public void updateTaskState() {
        if (TextUtils.isEmpty(data.getBegin_time())) {
            timeTaskButton.setText(data.getBtn_txt());
            timeTaskButton.setProgress(-1);
        } else if (TextUtils.equals(data.getTarget(), "time-spend")) {
            if (data.getSurplus() <= 0) {
                data.setStatus(3);
            }
            timeTaskButton.setProgress(data.getSurplus(), data.getCost() * 60);
            timeTaskButton.setText(TimeUtils.formatSeconds(data.getSurplus()));
        }
    }

    /**
     * Replaces the data the dialog reads without refreshing any views; after creation,
     * updateTaskState must be called to show the change.
     */
    public void setTask(HealthTaskBean.TasksBean tasksBean) {
        data = tasksBean;
    }

    public void setOnTaskClickListener(OnTaskClickListener listener) {
        this.taskClickListener = listener;
    }

    public interface OnTaskClickListener {

        void onTaskClick();
    }
}
