// Stand-in for TMSDK (Tencent coin-task and ad SDK; not served by any registry): one coin task; task_status 1 = can be done, 2 = done.
package com.tmsdk.module.coin;

public class CoinTask {
    public int task_status;
    final int taskType;
    final int coin;

    CoinTask(int taskType, int coin) {
        this.taskType = taskType;
        this.coin = coin;
        this.task_status = CoinManager.STATUS_DOABLE;
    }

    @Override
    public String toString() {
        return "CoinTask{type=" + taskType + ", status=" + task_status + ", coin=" + coin + "}";
    }
}
