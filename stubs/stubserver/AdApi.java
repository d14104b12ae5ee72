// Stands in for the ad services: the ad exchange (POST /dsp/tr) and the ad plugin's slot config, ad and tracking
// servers (/yna/...). Plain: the ads are built from the request and the slot list in stubs/stubserver/data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/**
 * Ad exchange: an OpenRTB-style bid for the request's first impression. Plugin: {@code /yna/config?codeId=} (or
 * {@code /yna/config/CODEID}) gives {errcode, errmsg, data: slot config}; {@code /yna/ad?codeId=[&count=]} (or
 * {@code /yna/ad/CODEID}) gives {errcode, errmsg, ad: [...]};
 * errcode "0" is success. {@code /yna/track} records what it is sent; {@code /track/list[?kind=]} lists every
 * recorded request (kinds: track, notice, dsp, ad-report for the app's ad statistics sent to /api/ad/report, and
 * stat for the signed-in app-start and online reports).
 */
final class AdApi {

    private static final String[] COLOURS = {"E53935", "1E88E5", "43A047", "FB8C00", "8E24AA"};
    private final StubServer server;
    private final JsonArray slots;
    private final List<Object> tracked = new ArrayList<>();
    private int nextId = 1;

    AdApi(StubServer server) throws java.io.IOException {
        this.server = server;
        slots = StubServer.GSON.fromJson(server.readData("slots.json"), JsonArray.class);
    }

    synchronized Res handle(Req req) {
        String path = req.path;
        if (path.matches("/yna/(config|ad)/[^/]+")) {
            req.params.put("codeId", path.substring(path.lastIndexOf('/') + 1));
            path = path.substring(0, path.lastIndexOf('/'));
        }
        switch (path) {
            case "/dsp/tr":
                return bid(req);
            case "/api/ad/report":
                record("ad-report", req);
                return Res.json(map("message", "ok"));
            case "/dsp/track":
                record("dsp", req);
                return Res.json(map("errcode", "0"));
            case "/yna/config":
                return config(req.param("codeId"));
            case "/yna/ad":
                return ads(req.param("codeId"), (int) req.num("count", 0));
            case "/yna/track":
                record("track", req);
                return Res.json(map("errcode", "0", "errmsg", "ok"));
            case "/yna/notice":
                record("notice", req);
                return Res.json(map("errcode", "0", "errmsg", "ok"));
            case "/track/list":
                List<Object> list = new ArrayList<>();
                for (Object o : tracked) {
                    if (req.param("kind").isEmpty() || req.param("kind").equals(((Map<?, ?>) o).get("kind"))) {
                        list.add(o);
                    }
                }
                return Res.json(map("errcode", "0", "list", list));
            default:
                return Res.error(404, "no such path: " + req.path);
        }
    }

    void record(String kind, Req req) {
        tracked.add(map("kind", kind, "time", server.now(), "method", req.method, "path", req.path,
                "params", req.params, "body", req.body));
    }

    // --- ad exchange ---------------------------------------------------------------------------

    /**
     * The bid answers the first impression at its size (imp.w/h, or those of imp.banner, imp.native or imp.image;
     * 640x360 when none is given). A request without an impression gets no bid: HTTP 204, no body.
     */
    private Res bid(Req req) {
        JsonObject body = req.jsonObject();
        JsonArray imps = body.has("imp") && body.get("imp").isJsonArray() ? body.getAsJsonArray("imp") : new JsonArray();
        if (imps.size() == 0 || !imps.get(0).isJsonObject()) {
            return new Res(204, "application/json", null);
        }
        // Only the first impression gets a bid. OpenRTB lets a response carry bids for several
        // impressions, but any later entries of imp get none here.
        JsonObject imp = imps.get(0).getAsJsonObject();
        int w = size(imp, "w", 640);
        int h = size(imp, "h", 360);
        String impId = text(imp, "id", "1");
        String tag = text(imp, "tagid", text(body, "tagid", ""));
        String bidId = "b" + nextId++;
        String base = server.getBaseUrl();
        String colour = COLOURS[nextId % COLOURS.length];
        Map<String, Object> admnative = map(
                "assets", new Object[]{map("id", 1, "title", map("text", "本地测试广告 " + tag)),
                        map("id", 2, "img", map("url", base + "/static/img/" + colour + ".png?w=" + w + "&h=" + h,
                                "w", w, "h", h))},
                "link", map("url", base + "/pages/landing?bid=" + bidId,
                        "clicktrackers", new Object[]{base + "/dsp/track?e=click&bid=" + bidId}),
                "imptrackers", new Object[]{base + "/dsp/track?e=show&bid=" + bidId});
        // The price is always 1.0. An OpenRTB imp.bidfloor in the request is never read, so the
        // bid can fall under the floor that the exchange set.
        Map<String, Object> bid = map("id", bidId, "impid", impId, "price", 1.0, "adid", "ad-" + tag, "w", w, "h", h,
                "admnative", admnative);
        return Res.json(map("id", text(body, "id", ""), "bidid", bidId,
                "seatbid", new Object[]{map("seat", "stub", "bid", new Object[]{bid})}));
    }

    private static int size(JsonObject imp, String key, int def) {
        for (String part : new String[]{null, "banner", "native", "image", "video"}) {
            JsonObject o = part == null ? imp : imp.has(part) && imp.get(part).isJsonObject() ? imp.getAsJsonObject(part) : null;
            if (o != null && o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsInt() > 0) {
                return o.get(key).getAsInt();
            }
        }
        return def;
    }

    private static String text(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }

    // --- plugin --------------------------------------------------------------------------------

    private JsonObject slot(String codeId) {
        for (JsonElement e : slots) {
            if (e.getAsJsonObject().get("codeId").getAsString().equals(codeId)) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** The slot's config with its default ad and, for feeds, its campaigns. */
    private Res config(String codeId) {
        JsonObject slot = slot(codeId);
        if (slot == null) {
            return Res.json(map("errcode", "40004", "errmsg", "广告位不存在：" + codeId));
        }
        JsonObject def = ad(slot, 0);
        def.addProperty("isDefault", !slot.has("isDefault") || slot.get("isDefault").getAsBoolean());
        slot.remove("isDefault");
        slot.add("defAd", def);
        if ("XXL".equals(slot.get("location").getAsString())) {
            JsonArray campaigns = new JsonArray();
            campaigns.add(ad(slot, 1));
            campaigns.add(ad(slot, 2));
            slot.add("campaigns", campaigns);
        }
        return Res.json(map("errcode", "0", "errmsg", "ok", "data", slot));
    }

    private Res ads(String codeId, int count) {
        JsonObject slot = slot(codeId);
        if (slot == null) {
            return Res.json(map("errcode", "40004", "errmsg", "广告位不存在：" + codeId, "ad", new Object[0]));
        }
        if (slot.get("status").getAsInt() == 0) {
            return Res.json(map("errcode", "40003", "errmsg", "广告位已停用：" + codeId, "ad", new Object[0]));
        }
        int n = count > 0 ? Math.min(count, 10) : slot.has("count") ? slot.get("count").getAsInt() : 1;
        JsonArray list = new JsonArray();
        for (int i = 0; i < n; i++) {
            list.add(ad(slot, 10 + i));
        }
        return Res.json(map("errcode", "0", "errmsg", "ok", "ad", list));
    }

    /** One own ad (plugin.md §4.2) for the slot; reward slots carry the video and its tracking arrays. */
    private JsonObject ad(JsonObject slot, int index) {
        String base = server.getBaseUrl();
        String codeId = slot.get("codeId").getAsString();
        String adId = codeId + "-" + index;
        boolean wide = !"KP".equals(slot.get("location").getAsString());
        int w = wide ? 690 : 720;
        int h = wide ? 388 : 1280;
        String image = base + "/static/img/" + COLOURS[index % COLOURS.length] + ".png?w=" + w + "&h=" + h;
        JsonObject ad = new JsonObject();
        ad.addProperty("title", "测试广告 " + adId);
        ad.addProperty("desc", "本机测试服务器提供的广告");
        ad.add("image", array(image));
        ad.addProperty("adw", w);
        ad.addProperty("adh", h);
        ad.addProperty("landingpage", base + "/pages/landing?ad=" + adId);
        ad.add("clicknotice", array(notice("click", adId)));
        ad.add("shownotice", array(notice("show", adId)));
        ad.addProperty("icon", base + "/static/img/FF6000.png?w=96&h=96");
        ad.addProperty("interaction", 1);
        if ("J_VIDEO".equals(slot.get("location").getAsString())) {
            JsonObject video = new JsonObject();
            video.addProperty("video", base + "/static/video.mp4");
            video.addProperty("endcardicon", base + "/static/img/FF6000.png?w=96&h=96");
            video.addProperty("endcardtitle", "测试广告 " + adId);
            video.addProperty("endcarddesc", "看完视频，奖励已到账");
            video.addProperty("endcardimage", image);
            video.addProperty("endcardhtml", "");
            for (String event : new String[]{"playstart", "firstquartile", "midpoint", "thirdquartile", "mute",
                    "playend", "playclosemid", "endcardshownotice", "endcardclosenotice"}) {
                video.add(event, array(notice(event, adId)));
            }
            ad.add("rewardvideo", video);
        }
        return ad;
    }

    private String notice(String event, String adId) {
        return server.getBaseUrl() + "/yna/notice?e=" + event + "&ad=" + adId;
    }

    private static JsonArray array(String... items) {
        JsonArray a = new JsonArray();
        for (String s : items) {
            a.add(s);
        }
        return a;
    }
}
