/*
 * A single shared instance guards one activity list with its own monitor. add and remove are
 * synchronized on that instance. AppExit takes a snapshot of the list and empties it under the
 * same lock, then finishes the activities outside the lock.
 */
package com.demo.hjj.library.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理：基类 Activity 创建时 addActivity，销毁时 removeActivity；AppExit 关闭全部并结束进程。
 */
public class BaseAppManager {
    private static final BaseAppManager instance = new BaseAppManager();
    /**
     * Holds strong references until removeActivity or AppExit runs. Adding the same activity twice
     * stores it twice, and each remove drops only the first match.
     */
    private final List<Activity> activities = new ArrayList<>();

    private BaseAppManager() {
    }

    public static BaseAppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void AppExit(Context context) {
        List<Activity> list;
        synchronized (this) {
            // The loop works on this copy, so add or remove calls made during finishing cannot
            // change the list being iterated.
            list = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
