/*
 * onNext stays abstract for subclasses, and onCompleted does nothing. onError shows a toast only
 * for HttpException and IOException; any other throwable is logged without a toast.
 */
package com.demo.hjj.library.http.net;

import com.demo.hjj.library.utils.JsonUtils;
import com.demo.hjj.library.utils.LogUtils;
import com.demo.hjj.library.utils.ToastUtils;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 网络请求的订阅者。onNext 收到响应体文本（String），经 RxManager.jsonConvert 后为解析出的对象。
 * onError 记录错误并提示：HTTP 错误显示响应 JSON 里的 message（没有时显示状态码），
 * 网络不通显示"网络连接失败"。子类覆盖 onError 时先调 super.onError(e)。
 */
public abstract class HttpSubscriber extends Subscriber<Object> {
    private static final String TAG = "HttpSubscriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.log(TAG, "onError: " + e);
        if (e instanceof HttpException) {
            ToastUtils.show(errorMessage((HttpException) e));
        } else if (e instanceof IOException) {
            ToastUtils.show("网络连接失败");
        }
    }

    private static String errorMessage(HttpException e) {
        String message = null;
        try {
            // string() reads and consumes the error body, so it cannot be read again after this.
            if (e.response() != null && e.response().errorBody() != null) {
                message = JsonUtils.getFieldValue(e.response().errorBody().string(), "message");
            }
        } catch (Exception ignored) {
            // 响应体不是 JSON
        }
        // For example, a 404 whose body is {"message":"not found"} shows "not found". A 500 with
        // an HTML body shows the fallback text containing 500.
        return message != null ? message : "请求失败（" + e.code() + "）";
    }
}
