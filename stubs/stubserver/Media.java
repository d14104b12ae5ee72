// Stands in for the files and web pages the servers' answers point at: images, the ad video, landing and content
// pages, and the update package.
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/**
 * GET /static/img/RRGGBB.png?w=&h= a solid PNG; /static/video.mp4; /pages/NAME an HTML page titled from server.json;
 * /files/miwu-VERSION.apk the update package named by /api/upgrading.
 */
final class Media {

    private Media() {
    }

    static Res handle(StubServer server, Req req) throws IOException {
        String p = req.path;
        if (p.matches("/static/img/[0-9A-Fa-f]{6}\\.png")) {
            int w = (int) Math.min(2000, Math.max(1, req.num("w", 64)));
            int h = (int) Math.min(2000, Math.max(1, req.num("h", 64)));
            return new Res(200, "image/png", png(Integer.parseInt(p.substring(12, 18), 16), w, h));
        }
        if (p.equals("/static/video.mp4")) {
            return new Res(200, "video/mp4", Files.readAllBytes(new File(server.dataDir, "video.mp4").toPath()));
        }
        if (p.startsWith("/pages/")) {
            JsonObject pages = rules(server).getAsJsonObject("pages");
            String name = p.substring(7);
            if (!pages.has(name)) {
                return Res.error(404, "no such page: " + name);
            }
            StringBuilder q = new StringBuilder();
            for (Map.Entry<String, String> e : req.params.entrySet()) {
                q.append("<li>").append(escape(e.getKey())).append(": ").append(escape(e.getValue())).append("</li>");
            }
            String title = pages.get(name).getAsString();
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><ul>" + q + "</ul><a href=\"" + server.getBaseUrl() + "/pages/landing\">了解更多</a></body></html>";
            return new Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject version = rules(server).getAsJsonObject("version");
        if (p.equals("/files/miwu-" + version.get("versionName").getAsString() + ".apk")) {
            return new Res(200, "application/vnd.android.package-archive", apk(version));
        }
        return Res.error(404, "no such file: " + p);
    }

    /** The body of /api/upgrading: server.json's version with the package's URL and MD5. */
    static JsonObject version(StubServer server) {
        try {
            JsonObject v = rules(server).getAsJsonObject("version");
            v.addProperty("fileUrl", server.getBaseUrl() + "/files/miwu-" + v.get("versionName").getAsString() + ".apk");
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk(v))) {
                md5.append(String.format("%02x", b));
            }
            v.addProperty("file_md5", md5.toString());
            return v;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject rules(StubServer server) throws IOException {
        return StubServer.GSON.fromJson(server.readData("server.json"), JsonObject.class);
    }

    /** A zip named .apk with fixed entry times, so its MD5 stays the same from run to run. */
    private static byte[] apk(JsonObject version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("assets/update.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("update package " + version.get("versionName").getAsString() + " ("
                    + version.get("versionCode").getAsInt() + ")\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A solid RGB PNG of w x h. */
    static byte[] png(int rgb, int w, int h) throws IOException {
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0; y < h; y++) {
            int row = y * (w * 3 + 1);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(data, "IHDR", ihdr.toByteArray());
        chunk(data, "IDAT", z.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
