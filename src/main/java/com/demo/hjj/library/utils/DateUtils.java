/*
 * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between threads.
 * The formatter uses the device's default time zone; Locale.CHINA only sets the locale used for
 * formatting.
 */
package com.demo.hjj.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 毫秒时间戳格式化。
 */
public class DateUtils {

    /**
     * @return 如 2020-05-01 08:30:00
     */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * @return 如 2020-05-01
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
