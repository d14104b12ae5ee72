/*
 * Sends one blocking HTTP request through HttpURLConnection with connect and read timeouts and
 * returns the body decoded as UTF-8. A null JSON body means GET, anything else is POSTed as JSON.
 * A status outside 200 to 299 raises an IOException with the code and URL, and the connection is
 * disconnected in finally on every path.
 */
package com.elrevia.mobads.plugin.pi.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 阻塞式 HTTP 请求，在后台线程调用。
 */
public final class HttpHelper {

    /**
     * Milliseconds, applied to both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    private HttpHelper() {
    }

    /** GET，返回响应体；非 2xx 抛出 IOException */
    public static String get(String url) throws IOException {
        return request(url, null);
    }

    /** POST 一段 JSON，返回响应体 */
    public static String postJson(String url, String json) throws IOException {
        return request(url, json);
    }

    private static String request(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // setDoOutput comes before getOutputStream, and the body is written and closed before
            // getResponseCode sends the request and reads the status.
            if (json != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("http " + status + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the body in 4096-byte chunks until the stream reports its end.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
