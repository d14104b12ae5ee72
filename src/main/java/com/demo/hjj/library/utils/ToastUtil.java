package com.demo.hjj.library.utils;

/**
 * ToastUtils 的另一个名字，转调 ToastUtils。
 */
public class ToastUtil {

    public static void show(String msg) {
        ToastUtils.show(msg);
    }
}
