/*
 * Static helpers that read device and install information. They cover the manifest channel, IMEIs
 * through TelephonyManager, known su paths, the process name from /proc, and package and
 * permission lookups. Every IMEI read goes through readImei, which picks the API by SDK level and
 * turns any exception into null. Callers then convert that null into an empty string or NO_IMEI.
 */
package com.demo.hjj.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 设备与渠道信息。
 */
public class NetworkUtils {
    /**
     * Returned by getRealImei and, after a comma, by getImeis when no IMEI could be read.
     */
    private static final String NO_IMEI = "0000";

    /**
     * 读 manifest 里的 UMENG_CHANNEL meta-data，没有时返回空串（不返回 null）。
     */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is needed, otherwise metaData is not filled in. A missing package or
            // any other exception is logged and falls through to the empty string.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    // toString also covers numeric meta-data: a channel written as 123 in the
                    // manifest is stored as an Integer and comes back as "123".
                    return channel.toString();
                }
            }
        } catch (Exception e) {
            LogUtils.log("NetworkUtils", "getChannel: " + e.getMessage());
        }
        return "";
    }

    /**
     * @return 设备 IMEI，取不到时为空串
     */
    public static String getImei(Context context) {
        // A slot of -1 asks readImei for the default device id rather than a specific slot.
        String imei = readImei(context, -1);
        return imei == null ? "" : imei;
    }

    /**
     * @return 设备 IMEI，取不到时为 "0000"
     */
    public static String getRealImei(Context context) {
        String imei = readImei(context, -1);
        return TextUtils.isEmpty(imei) ? NO_IMEI : imei;
    }

    /**
     * @return 每个卡槽的 IMEI，各以逗号开头（",imei1,imei2"）；一个也取不到时为 ",0000"
     */
    public static String getImeis(Context context) {
        StringBuilder sb = new StringBuilder();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Before API 23 there is no per-slot call, so only one default read is made. A null
        // TelephonyManager also gives one pass, which returns null and produces ",0000". For
        // example, on a dual-SIM device at API 26 where only slot 0 is readable, the result is
        // ",a" with a standing for that IMEI.
        int count = tm == null || Build.VERSION.SDK_INT < 23 ? 1 : tm.getPhoneCount();
        for (int slot = 0; slot < count; slot++) {
            String imei = readImei(context, Build.VERSION.SDK_INT < 23 ? -1 : slot);
            if (!TextUtils.isEmpty(imei)) {
                sb.append(',').append(imei);
            }
        }
        return sb.length() == 0 ? "," + NO_IMEI : sb.toString();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readImei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            // API 26 and above uses getImei; API 23 to 25 uses getDeviceId(slot); older versions
            // use getDeviceId(). A negative slot always selects the no-argument form.
            if (Build.VERSION.SDK_INT >= 26) {
                return slot < 0 ? tm.getImei() : tm.getImei(slot);
            }
            return slot < 0 ? tm.getDeviceId() : tm.getDeviceId(slot);
        } catch (Exception e) {
            // 无权限或系统不允许读取
            return null;
        }
    }

    public static boolean isRoot() {
        // Only tests whether these fixed files exist, without running anything. It returns true at
        // the first match.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 进程名，读取失败时为 null
     */
    public static String getProcessName(int pid) {
        // cmdline holds the name and its arguments separated by NUL characters, and readLine does
        // not stop at NUL. trim() strips trailing NULs, because they are below space, and indexOf
        // cuts at the first inner one. For example, "proc\0arg\0" trims to "proc\0arg" and is then
        // cut to "proc". The try-with-resources statement closes the reader on every path.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            String name = reader.readLine();
            if (!TextUtils.isEmpty(name)) {
                name = name.trim();
                int end = name.indexOf('\0');
                return end >= 0 ? name.substring(0, end) : name;
            }
        } catch (Exception e) {
            LogUtils.log("NetworkUtils", "getProcessName: " + e.getMessage());
        }
        return null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 fetch only basic info. NameNotFoundException, or any other exception, is
            // treated as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasPermission(Context context, String permission, String packageName) {
        // Checks a permission for any package named here, not only this app. An unknown package
        // reports not granted.
        return context.getPackageManager().checkPermission(permission, packageName)
                == PackageManager.PERMISSION_GRANTED;
    }
}
