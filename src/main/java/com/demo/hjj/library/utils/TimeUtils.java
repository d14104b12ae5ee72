/*
 * Builds display strings from the current date and from countdown seconds.
 */
package com.demo.hjj.library.utils;

import java.util.Locale;

/**
 * 日期与倒计时文本。
 */
public class TimeUtils {

    /**
     * @return 今天的日期，如 2020-05-01
     */
    public static String getToday() {
        return DateUtils.formatDate(System.currentTimeMillis());
    }

    /**
     * 倒计时秒数转文本：不足一小时为 mm:ss，否则 HH:mm:ss；负数按 0 处理。
     */
    public static String formatSeconds(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hour = seconds / 3600;
        // For example, 3725 s gives hour 1, minute 2, second 5, shown as "01:02:05", and 125 s
        // gives "02:05". Hours are not capped, so 90000 s gives "25:00:00".
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }
}
