/*
 * Compares by string, so null or "00" counts as failure and only exactly "0" is success.
 */
package com.elrevia.mobads.plugin.pi.util;

/**
 * 广告服务的 errcode："0" 为成功。
 */
public final class ResponseValidator {

    private ResponseValidator() {
    }

    public static boolean isSuccess(String errcode) {
        return "0".equals(errcode);
    }
}
