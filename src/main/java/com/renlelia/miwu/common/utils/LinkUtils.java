/*
 * Routes a URL by scheme. http and https open in WebViewActivity with url and title extras, and
 * any other scheme becomes an ACTION_VIEW intent for the system. Also checks eleven-digit mobile
 * numbers.
 */
package com.renlelia.miwu.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renlelia.miwu.activity.WebViewActivity;

import java.util.regex.Pattern;

/**
 * 描述：打开链接：网页在 WebViewActivity 中打开，其它协议交给系统
 */
public class LinkUtils {
    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more. For example, 13800001111
     * matches and 12800001111 does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static void open(Context context, String url) {
        open(context, url, "");
    }

    public static void open(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A scheme that no app handles only logs the exception, so the caller carries on.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
