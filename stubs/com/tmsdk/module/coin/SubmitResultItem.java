// Stand-in for TMSDK (Tencent coin-task and ad SDK; not served by any registry): the answer for one submitted task.
package com.tmsdk.module.coin;

public class SubmitResultItem {
    public int coinNum;
    public int errorCode;
}
