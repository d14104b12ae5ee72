/*
 * Mutable result holder in which the last setter wins: setResult clears the failed flag but keeps
 * any earlier message and code, and setError sets them without clearing data.
 */
package com.elrevia.mobads.plugin.pi.util.async;

/**
 * 后台任务的结果：成功时带数据，失败时带原因和错误码。
 */
public class AsyncResult<T> {

    private T data;
    private boolean failed;
    private String message;
    private int code;

    public void setResult(T data) {
        this.data = data;
        this.failed = false;
    }

    public void setError(String message) {
        // Without a code, the error code is -1.
        setError(message, -1);
    }

    public void setError(String message, int code) {
        this.failed = true;
        this.message = message;
        this.code = code;
    }

    public boolean isFailed() {
        return failed;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
