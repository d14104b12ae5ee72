// Stands in for the servers the program calls: the app's API (/api/...), the ad exchange (/dsp/tr) and the ad
// plugin's config, ad and tracking servers (/yna/...), with the pages and files their answers point at. One local
// HTTP server (com.sun.net.httpserver + Gson), all state in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start(int)} (port 0 takes a free port) or from the command line:
 * {@code StubServer [port]}. The base URL is also put into the system property {@value #PROPERTY}, which the app and
 * the plugin read to find the server. Data files are read from {@code stubs/stubserver/data} under the working
 * directory (property {@code miwu.server.data} overrides it).
 */
public final class StubServer {

    public static final String PROPERTY = "miwu.server";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final String baseUrl;
    final File dataDir;
    final AppApi app;
    final AdApi ads;
    /** Seconds added to the wall clock, so a caller can let time pass (POST /stub/clock?advance=N). */
    private long clockOffset;

    private StubServer(int port) throws IOException {
        dataDir = new File(System.getProperty("miwu.server.data", "stubs/stubserver/data"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        app = new AppApi(this);
        ads = new AdApi(this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts a server with fresh state on 127.0.0.1 and sets {@value #PROPERTY} to its base URL.
     */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        System.setProperty(PROPERTY, server.baseUrl);
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server at " + server.baseUrl);
    }

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:8765 */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public String toString() {
        return baseUrl;
    }

    long now() {
        return System.currentTimeMillis() + clockOffset * 1000;
    }

    String readData(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("{base}", baseUrl);
    }

    // ---------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req(ex);
            String p = req.path;
            if (p.equals("/api/ad/report")) {
                res = ads.handle(req);
            } else if (p.startsWith("/api/")) {
                res = app.handle(req);
            } else if (p.startsWith("/dsp/") || p.startsWith("/yna/") || p.startsWith("/track/")) {
                res = ads.handle(req);
            } else if (p.startsWith("/static/") || p.startsWith("/pages/") || p.startsWith("/files/")) {
                res = Media.handle(this, req);
            } else if (p.equals("/stub/clock")) {
                clockOffset += req.num("advance", 0);
                res = Res.json(map("now", now()));
            } else if (p.equals("/stub/sms")) {
                res = app.sms(req);
            } else {
                res = Res.error(404, "no such path: " + p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        if (res.body == null) {
            ex.sendResponseHeaders(res.status, -1);
        } else {
            ex.sendResponseHeaders(res.status, res.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * One request: the parameters merge the query string with a form or JSON object body (other bodies give none).
     */
    static final class Req {
        final String method;
        final String path;
        final String body;
        final JsonElement json;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            parseForm(ex.getRequestURI().getRawQuery());
            JsonElement parsed = null;
            String trimmed = body.trim();
            if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                parsed = new JsonParser().parse(trimmed);
                if (parsed.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } else {
                try {
                    parseForm(body);
                } catch (IllegalArgumentException notAForm) {
                    // a body that is not form-encoded (the crash reporter's binary upload) gives no parameters
                }
            }
            json = parsed;
        }

        private void parseForm(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                form.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
            params.putAll(form);
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        long num(String name, long def) {
            try {
                return Long.parseLong(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        JsonObject jsonObject() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(Object value) {
            return json(200, value);
        }

        static Res json(int status, Object value) {
            String text = value instanceof String ? (String) value : GSON.toJson(value);
            return new Res(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** The app API's error answer: HTTP status 4xx/5xx with {"code": status, "message": text}. */
        static Res error(int status, String msg) {
            return json(status, map("code", status, "message", msg));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
