// Stand-in for TMSDK (Tencent coin-task and ad SDK; not served by any registry): the configuration handed to TMSDKContext.init.
package com.tmsdk;

public abstract class AbsTMSConfig {
}
