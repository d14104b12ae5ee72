// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): the error handed to onNoAD / onError.
package com.qq.e.comm.util;

public class AdError {
    /** The stand-in's error for an empty placement id. */
    private static final int NO_POS_ID = 4001;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static AdError noPosId() {
        return new AdError(NO_POS_ID, "广告位ID为空");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
