// Stand-in for TMSDK (Tencent coin-task and ad SDK; not served by any registry): the account's coins, an out parameter of the coin calls.
package com.tmsdk.module.coin;

public class Coin {
}
