// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): global settings; the channel is kept.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static int channel;

    public static void setChannel(int channel) {
        GlobalSetting.channel = channel;
    }
}
