// Stand-in for TMSDK (Tencent coin-task and ad SDK; not served by any registry): the coin-task manager, with its own small state
// in memory. GetTasks hands each account TASKS_PER_TYPE tasks of each type in TASK_TYPES (1 = watch a video, 2 =
// download an app); SubmitBatchTask accepts each task it handed out to that account once, marks it done and answers
// its coins; anything else gets ERR_TASK.
package com.tmsdk.module.coin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class CoinManager {
    static final int STATUS_DOABLE = 1;
    static final int STATUS_DONE = 2;
    static final int[] TASK_TYPES = {1, 2};
    static final int TASKS_PER_TYPE = 3;
    static final int COIN_PER_TASK = 10;
    static final int ERR_NO_ACCOUNT = -1;
    static final int ERR_TASK = -2;

    private final Map<String, ArrayList<CoinTaskType>> tasksByAccount = new HashMap<>();
    private final Map<CoinTask, String> owners = new IdentityHashMap<>();

    public synchronized int GetTasks(CoinRequestInfo info, ArrayList<Integer> taskTypes, Coin coin, ArrayList<CoinTaskType> out) {
        if (info == null || TextUtils.isEmpty(info.accountId)) {
            return ERR_NO_ACCOUNT;
        }
        ArrayList<CoinTaskType> types = tasksByAccount.get(info.accountId);
        if (types == null) {
            types = new ArrayList<>();
            for (int type : TASK_TYPES) {
                CoinTaskType taskType = new CoinTaskType();
                taskType.task_type = type;
                for (int i = 0; i < TASKS_PER_TYPE; i++) {
                    CoinTask task = new CoinTask(type, COIN_PER_TASK);
                    taskType.coinTasks.add(task);
                    owners.put(task, info.accountId);
                }
                types.add(taskType);
            }
            tasksByAccount.put(info.accountId, types);
        }
        for (CoinTaskType taskType : types) {
            if (taskTypes == null || taskTypes.contains(taskType.task_type)) {
                out.add(taskType);
            }
        }
        return 0;
    }

    public synchronized int SubmitBatchTask(CoinRequestInfo info, ArrayList<CoinTask> tasks, Coin coin, ArrayList<SubmitResultItem> results) {
        if (info == null || TextUtils.isEmpty(info.accountId)) {
            return ERR_NO_ACCOUNT;
        }
        for (CoinTask task : tasks) {
            SubmitResultItem result = new SubmitResultItem();
            if (task != null && info.accountId.equals(owners.get(task)) && task.task_status == STATUS_DOABLE) {
                task.task_status = STATUS_DONE;
                result.coinNum = task.coin;
            } else {
                result.errorCode = ERR_TASK;
            }
            results.add(result);
        }
        return 0;
    }
}
