// Stand-in for TMSDK (Tencent coin-task and ad SDK; not served by any registry): who asks: the account and its login key.
package com.tmsdk.module.coin;

public class CoinRequestInfo {
    public String accountId;
    public String loginKey;
}
