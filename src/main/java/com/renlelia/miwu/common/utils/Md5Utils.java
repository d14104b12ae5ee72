/*
 * Streams a file through MD5 in 8 KB chunks and returns the 32-character lowercase hex digest. Any
 * failure, including a missing file, gives an empty string, so an empty result means no digest
 * could be computed.
 */
package com.renlelia.miwu.common.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 描述：文件 MD5（小写十六进制），读取失败返回空串
 */
public class Md5Utils {

    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps leading zeros: byte 0x0a becomes 0a and byte -1 becomes ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
