package com.demo.hjj.library.utils;

/**
 * 进度按钮上的剩余时间文本（秒数，与 TimeUtils.formatSeconds 相同格式）。
 */
public class FormatUtils {

    public static CharSequence format(int seconds) {
        return TimeUtils.formatSeconds(seconds);
    }
}
