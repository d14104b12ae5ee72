// Stands in for the app's own API server (/api/...): login, user, coins, steps, tasks and achievements, in memory.
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/**
 * Answers carry the payload itself (the body the app parses into its models); a refusal is an HTTP 4xx status with
 * {"code", "message"}. Calls that send "Authorization: Bearer token" for user data answer 401 without a valid token.
 */
final class AppApi {

    /** Health tasks: id, info id, title, content, minutes, coins. */
    private static final Object[][] TASKS = {
            {1, "101", "喝一杯水", "起身喝一杯温水，补充水分", 1, 20},
            {2, "102", "午间散步", "饭后散步十五分钟", 15, 30},
            {3, "103", "睡前拉伸", "睡前拉伸十分钟，放松身体", 10, 25},
    };
    /** Achievements: id, group, title, kind (steps: total steps; gold: total coins earned), goal, coins. */
    private static final Object[][] ACHIEVEMENTS = {
            {1, "步数成就", "初出茅庐", "steps", 1000, 50},
            {2, "步数成就", "健步如飞", "steps", 10000, 100},
            {3, "步数成就", "日行万里", "steps", 100000, 300},
            {4, "金币成就", "小有积蓄", "gold", 100, 50},
            {5, "金币成就", "金币达人", "gold", 1000, 100},
            {6, "金币成就", "富甲一方", "gold", 10000, 300},
    };

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject rules;
    private final int stepsExchangeMax;
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> byLogin = new HashMap<>();
    private final Map<Integer, Award> awards = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Set<String> usedWxCodes = new HashSet<>();
    private final List<String> bulletins = new ArrayList<>();
    private int nextId = 1;
    private int nextUser = 1;

    AppApi(StubServer server) throws java.io.IOException {
        this.server = server;
        rules = StubServer.GSON.fromJson(server.readData("server.json"), JsonObject.class);
        stepsExchangeMax = StubServer.GSON.fromJson(server.readData("conf.json"), JsonObject.class)
                .get("steps_exchange_max").getAsInt();
    }

    static final class User {
        int id;
        String token;
        String name;
        String phone = "";
        String headimgurl;
        String inviteCode;
        String parent;
        String createdAt;
        int gold;
        int earnedTotal;
        boolean newUserAwarded;
        /** Unread messages: the welcome message, then one coin notice per credit. */
        int unread = 1;
        final Map<String, Integer> steps = new HashMap<>();
        final Map<String, Map<String, Integer>> earned = new HashMap<>();
        final Map<String, List<Ball>> balls = new HashMap<>();
        final Set<String> fullPicked = new HashSet<>();
        final Set<String> yesterdayShown = new HashSet<>();
        final int[] randId = {3, 1, 2};
        final long[] randAt = new long[3];
        final Map<String, Long> taskBegin = new HashMap<>();
        final Map<String, Integer> taskGid = new HashMap<>();
        final Set<String> taskAwarded = new HashSet<>();
        final Map<Integer, String> achievementClaimed = new HashMap<>();
    }

    static final class Ball {
        String id;
        int golds;
        boolean picked;
    }

    static final class Award {
        int gid;
        User user;
        int amount;
        String type;
        boolean doubled;
    }

    synchronized Res handle(Req req) throws java.io.IOException {
        String p = req.path;
        switch (p) {
            case "/api/app/conf":
                return config();
            case "/api/ads/show":
                return Res.json(map("show_ads", StubServer.GSON.fromJson(server.readData("server.json"), JsonObject.class)
                        .get("show_ads").getAsBoolean()));
            case "/api/upgrading":
                return Res.json(Media.version(server));
            case "/api/verification-code":
                return verificationCode(req);
            case "/api/phone-app/login":
                return phoneLogin(req);
            case "/api/wechat-app/login":
                return wechatLogin(req);
            case "/api/app/share-config":
                return share(tokens.get(token(req)));
            case "/api/gold/yesterday-rate":
                return Res.json(map("info", "昨日汇率：<font color='#FF6000'>" + rules.get("gold_per_yuan").getAsInt()
                        + "金币</font> ≈ 1元"));
            case "/api/invite-bulletin":
                return bulletin((int) req.num("start", 0));
            default:
                break;
        }
        User u = tokens.get(token(req));
        if (u == null) {
            return Res.error(401, "请先登录");
        }
        String today = day(0);
        switch (p) {
            case "/api/user":
                return Res.json(userBean(u));
            case "/api/logout":
                tokens.remove(u.token);
                return Res.json(map("message", "已退出"));
            case "/api/app/start":
                server.ads.record("stat", req);
                return Res.json(map("message", "ok", "position", req.param("position")));
            case "/api/statistic/online":
                server.ads.record("stat", req);
                return Res.json(map("index_popup", 0, "message", map("unReadMsgCount", u.unread)));
            case "/api/new-user-awards":
                if (u.newUserAwarded) {
                    return Res.error(409, "新人奖励已领取");
                }
                u.newUserAwarded = true;
                int amount = rules.get("new_user_award").getAsInt();
                credit(u, amount, "new-user");
                return Res.json(map("new_user_award_amount", amount));
            case "/api/award-ball/list":
                List<Object> list = new ArrayList<>();
                for (Ball b : balls(u, today)) {
                    if (!b.picked) {
                        list.add(map("id", b.id, "type", "award-ball", "golds", "" + b.golds));
                    }
                }
                return Res.json(list);
            case "/api/award-ball/prepare/pick":
                return Res.json(map("need_stimulate", needStimulate(u, today)));
            case "/api/award-ball/pick":
                return pickBall(u, today, req);
            case "/api/award-ball/pick/more":
            case "/api/award-popup/award":
                return doubleAward(u, req);
            case "/api/award-popup/double":
                Award a = awards.get((int) req.num("gid", -1));
                if (a == null || a.user != u) {
                    return Res.error(404, "奖励不存在");
                }
                return Res.json(map("btn_txt", a.doubled ? "分享给好友" : "看视频金币翻倍", "is_double", a.doubled ? 0 : 1,
                        "gid", a.gid));
            case "/api/steps/save":
                return saveSteps(u, req);
            case "/api/award":
                return randomCoins(u, today);
            case "/api/steps/exchange/stimulate":
                return Res.json(map("need_watch_stimulate", exchangeNeedsVideo(u, today, (int) req.num("num", 0)),
                        "steps", "" + rules.get("free_exchange_steps").getAsInt()));
            case "/api/pick":
                return pick(u, today, req);
            case "/api/pick-rand":
                return pickRand(u, req);
            case "/api/yesterday":
                return yesterday(u, today);
            case "/api/v2/task/health":
                return Res.json(map("block_title", "健康任务", "tasks", tasks(u, today),
                        "banner", list(map("img_url", server.getBaseUrl() + "/static/img/4CAF50.png?w=690&h=200",
                                "url", server.getBaseUrl() + "/pages/health"))));
            case "/api/task/health/do":
            case "/api/task/health/award":
            case "/api/task/health/popup":
                return task(u, today, p.substring(p.lastIndexOf('/') + 1), (int) req.num("tid", -1));
            case "/api/achievement":
                return Res.json(achievements(u));
            default:
                break;
        }
        if (p.startsWith("/api/achievement/")) {
            return achievement(u, req);
        }
        return Res.error(404, "no such path: " + p);
    }

    // --- login --------------------------------------------------------------------------------

    private Res verificationCode(Req req) {
        String phone = req.param("phone");
        if (!phone.matches("1\\d{10}")) {
            return Res.error(422, "手机号格式不正确");
        }
        String code = String.format("%04d", random.nextInt(10000));
        String key = "vc_" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        smsCodes.put(phone, new String[]{key, code});
        // Nothing checks expired_at. phoneLogin accepts the code until it is used, or until a
        // newer request for the same phone replaces it.
        return Res.json(map("key", key, "expired_at", stamp(server.now() + 5 * 60_000L)));
    }

    /** The text message the server would have sent: GET /stub/sms?phone=... gives {phone, code, key}. */
    synchronized Res sms(Req req) {
        String[] sent = smsCodes.get(req.param("phone"));
        if (sent == null) {
            return Res.error(404, "没有发给该号码的验证码");
        }
        return Res.json(map("phone", req.param("phone"), "code", sent[1], "key", sent[0]));
    }

    private Res phoneLogin(Req req) {
        String phone = req.param("phone");
        String[] sent = smsCodes.get(phone);
        if (sent == null || !sent[0].equals(req.param("verification_key"))
                || !sent[1].equals(req.param("verification_code"))) {
            return Res.error(422, "验证码错误");
        }
        smsCodes.remove(phone);
        User u = login("phone:" + phone, req.param("parent_no"));
        u.phone = phone;
        return Res.json(map("access_token", u.token, "token_type", "Bearer", "user", userBean(u)));
    }

    /**
     * A WeChat auth code is good once; the WeChat user is the part of the code before its first '.', so
     * "alice.1" and "alice.2" log in the same user.
     */
    private Res wechatLogin(Req req) {
        String code = req.param("code");
        // The code is never exchanged with WeChat, which a WeChat login server does to learn the
        // user. Here any non-empty code that has not been seen before is accepted.
        if (code.isEmpty() || !usedWxCodes.add(code)) {
            return Res.error(422, "微信授权码无效");
        }
        int dot = code.indexOf('.');
        User u = login("wx:" + (dot < 0 ? code : code.substring(0, dot)), req.param("invite_code"));
        return Res.json(map("access_token", u.token, "token_type", "Bearer", "user", userBean(u)));
    }

    private User login(String login, String inviter) {
        User u = byLogin.get(login);
        if (u == null) {
            u = new User();
            u.id = nextUser++;
            u.name = "用户" + (1000 + u.id);
            u.inviteCode = "M" + (100000 + u.id);
            u.headimgurl = server.getBaseUrl() + "/static/img/" + String.format("%06X", (u.id * 0x3A5F17) & 0xFFFFFF)
                    + ".png?w=120&h=120";
            u.createdAt = stamp(server.now());
            u.parent = inviter.isEmpty() ? null : inviter;
            byLogin.put(login, u);
        }
        if (u.token != null) {
            tokens.remove(u.token);
        }
        u.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong());
        tokens.put(u.token, u);
        return u;
    }

    private static String token(Req req) {
        String auth = req.headers.getOrDefault("authorization", "");
        // Only the exact prefix "Bearer " is accepted, while RFC 6750 lets the scheme name come in
        // any case. Any other header gives the empty token, so the calls that need a user answer
        // 401.
        return auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
    }

    private Map<String, Object> userBean(User u) {
        return map("invite_code", u.inviteCode, "headimgurl", u.headimgurl, "name", u.name,
                "created_at", u.createdAt, "phone", u.phone, "gold_amount", "" + u.gold);
    }

    // --- coins ---------------------------------------------------------------------------------

    private Award credit(User u, int amount, String type) {
        u.gold += amount;
        u.earnedTotal += amount;
        u.unread++;
        u.earned.computeIfAbsent(day(0), k -> new HashMap<>()).merge(type, amount, Integer::sum);
        Award a = new Award();
        a.gid = nextId++;
        a.user = u;
        a.amount = amount;
        a.type = type;
        awards.put(a.gid, a);
        bulletins.add(0, u.name + " 领取了 " + amount + " 金币");
        return a;
    }

    private Res doubleAward(User u, Req req) {
        Award a = awards.get((int) req.num("gid", -1));
        if (a == null || a.user != u) {
            return Res.error(404, "奖励不存在");
        }
        if (a.doubled) {
            return Res.error(409, "已经翻倍领取过了");
        }
        a.doubled = true;
        credit(u, a.amount, a.type + "-double");
        return Res.json(map("gold_num", "" + a.amount, "gold_amount", "" + u.gold));
    }

    private List<Ball> balls(User u, String today) {
        return u.balls.computeIfAbsent(today, k -> {
            List<Ball> list = new ArrayList<>();
            for (int i = 0; i < rules.get("balls_per_day").getAsInt(); i++) {
                Ball b = new Ball();
                b.id = "" + nextId++;
                b.golds = 10 + (Integer.parseInt(b.id) * 7) % 41;
                list.add(b);
            }
            return list;
        });
    }

    private boolean needStimulate(User u, String today) {
        int picked = 0;
        for (Ball b : balls(u, today)) {
            picked += b.picked ? 1 : 0;
        }
        return picked >= rules.get("free_ball_picks").getAsInt();
    }

    private Res pickBall(User u, String today, Req req) {
        Ball ball = null;
        for (Ball b : balls(u, today)) {
            if (b.id.equals(req.param("red_pack_id"))) {
                ball = b;
            }
        }
        if (ball == null) {
            return Res.error(404, "红包不存在");
        }
        if (ball.picked) {
            return Res.error(409, "红包已领取");
        }
        if (needStimulate(u, today) && !"1".equals(req.param("is_watched"))) {
            return Res.error(403, "请先观看视频");
        }
        ball.picked = true;
        Award a = credit(u, ball.golds, "award-ball");
        return Res.json(map("gold", "" + ball.golds, "is_double", 1, "btn_txt", "看视频金币翻倍",
                "tips", "确定放弃翻倍奖励吗？", "gid", "" + a.gid));
    }

    private int todaySteps(User u, String today) {
        return u.steps.getOrDefault(today, 0);
    }

    private int exchanged(User u, String day) {
        return u.earned.getOrDefault(day, new HashMap<>()).getOrDefault("step-exchange", 0);
    }

    private int exchangeable(User u, String today) {
        int steps = Math.min(todaySteps(u, today), stepsExchangeMax);
        return Math.max(0, steps / rules.get("steps_per_gold").getAsInt() - exchanged(u, today));
    }

    private boolean exchangeNeedsVideo(User u, String today, int gold) {
        return (exchanged(u, today) + gold) * rules.get("steps_per_gold").getAsInt()
                > rules.get("free_exchange_steps").getAsInt();
    }

    private Res saveSteps(User u, Req req) {
        long steps = req.num("step_num", -1);
        if (steps < 0) {
            return Res.error(422, "步数不正确");
        }
        String date = req.param("req_date");
        if (date.matches("\\d{8}")) {
            date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
        } else if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            date = day(0);
        }
        int total = u.steps.merge(date, (int) steps, Math::max);
        return Res.json(map("total_num", total, "total_distance", String.format("%.2f", total * 0.0007),
                "gold_amount", u.gold, "used_time", total / 120, "gold_exchanged", exchanged(u, date)));
    }

    private Res randomCoins(User u, String today) {
        int valve = rules.get("full_step_valve").getAsInt();
        int steps = todaySteps(u, today);
        boolean picked = u.fullPicked.contains(today);
        boolean valid = steps >= valve && !picked;
        String msg = picked ? "今日满步奖励已领取" : valid ? "已走满" + valve + "步，领取奖励吧" : "再走" + (valve - steps) + "步可领取";
        List<Object> rand = new ArrayList<>();
        for (int slot = 0; slot < 3; slot++) {
            long surplus = Math.max(0, (u.randAt[slot] - server.now() + 999) / 1000);
            int value = randValue(u.randId[slot]);
            rand.add(map("surplus", surplus, "show", "" + value, "id", u.randId[slot], "value", value));
        }
        return Res.json(map("full", map("valid", valid ? 1 : 0, "gold_num", valid ? rules.get("full_step_gold").getAsInt() : 0,
                        "valve", valve, "msg", msg),
                "exchange", map("valid_exchange_gold", exchangeable(u, today)), "rand", rand));
    }

    private static int randValue(int id) {
        return 5 + (id * 13) % 26;
    }

    private Res pick(User u, String today, Req req) {
        int num = (int) req.num("num", 0);
        String type = req.param("type");
        if ("full-step".equals(type)) {
            if (u.fullPicked.contains(today)) {
                return Res.error(409, "今日满步奖励已领取");
            }
            if (todaySteps(u, today) < rules.get("full_step_valve").getAsInt()) {
                return Res.error(422, "步数不足");
            }
            u.fullPicked.add(today);
            Award a = credit(u, rules.get("full_step_gold").getAsInt(), type);
            return Res.json(map("gid", "" + a.gid, "gold_num", "" + a.amount));
        }
        if ("step-exchange".equals(type)) {
            if (num <= 0 || num > exchangeable(u, today)) {
                return Res.error(422, "可兑换金币不足");
            }
            if (exchangeNeedsVideo(u, today, num) && !"1".equals(req.param("is_watch_stimulate"))) {
                return Res.error(403, "请先观看视频");
            }
            Award a = credit(u, num, type);
            return Res.json(map("gid", "" + a.gid, "gold_num", "" + num));
        }
        return Res.error(422, "未知的领取类型");
    }

    private Res pickRand(User u, Req req) {
        int id = (int) req.num("num", -1);
        int slot = id < 0 ? -1 : id % 3;
        if (slot < 0 || u.randId[slot] != id) {
            return Res.error(409, "金币已领取");
        }
        if (u.randAt[slot] > server.now()) {
            return Res.error(422, "还不能领取");
        }
        Award a = credit(u, randValue(id), "rand-award");
        u.randId[slot] = id + 3;
        u.randAt[slot] = server.now() + rules.get("rand_coin_wait_seconds").getAsLong() * 1000;
        return Res.json(map("can_watch_stimulate", true, "gid", "" + a.gid));
    }

    private Res yesterday(User u, String today) {
        String y = day(-1);
        int steps = u.steps.getOrDefault(y, 0);
        Map<String, Integer> earned = u.earned.getOrDefault(y, new HashMap<>());
        int gold = 0;
        for (int g : earned.values()) {
            gold += g;
        }
        boolean popup = steps > 0 && u.yesterdayShown.add(today);
        String money = String.format("%.2f", gold / rules.get("gold_per_yuan").getAsDouble());
        return Res.json(map("order_info", "", "money_amount", money, "money_amount_yuan", money + "元",
                "title", "昨日战报", "desc", "昨天走了" + steps + "步，获得" + gold + "金币", "show_share_popup", popup ? 1 : 0,
                "btn_text", "分享给好友", "total_num", steps, "total_distance", (float) (steps * 0.0007), "gold_amount", gold,
                "steps_exchange_num", earned.getOrDefault("step-exchange", 0),
                "rand_award_gold", earned.getOrDefault("rand-award", 0), "used_time", steps / 120));
    }

    // --- health tasks --------------------------------------------------------------------------

    /** The day's tasks not yet claimed; status 1 not started, 2 running, 3 finished (claimable). */
    private List<Object> tasks(User u, String today) {
        List<Object> list = new ArrayList<>();
        for (Object[] t : TASKS) {
            String key = today + "/" + t[0];
            if (u.taskAwarded.contains(key)) {
                continue;
            }
            int gid = u.taskGid.computeIfAbsent(key, k -> nextId++);
            Long begin = u.taskBegin.get(key);
            int cost = (Integer) t[4];
            long surplus = begin == null ? cost * 60 : Math.max(0, (begin + cost * 60_000L - server.now() + 999) / 1000);
            int status = begin == null ? 1 : surplus > 0 ? 2 : 3;
            list.add(map("task_id", t[0], "task_info_id", t[1], "begin_time", begin == null ? "" : stamp(begin),
                    "status", status, "gold_num", t[5], "gid", "" + gid,
                    "btn_txt", status == 1 ? "去完成" : status == 2 ? "进行中" : "领取", "target", "time-spend",
                    "surplus", surplus, "cost", cost, "title", t[2], "content", t[3], "show_popup", 1));
        }
        return list;
    }

    private Res task(User u, String today, String action, int tid) {
        Object[] t = null;
        for (Object[] row : TASKS) {
            if (row[0].equals(tid)) {
                t = row;
            }
        }
        if (t == null) {
            return Res.error(404, "任务不存在");
        }
        String key = today + "/" + tid;
        if ("popup".equals(action)) {
            return Res.json(map("detail", list(map("key", "任务时长", "value", t[4] + "分钟"),
                    map("key", "任务奖励", "value", t[5] + "金币"))));
        }
        if (u.taskAwarded.contains(key)) {
            return Res.error(409, "任务奖励已领取");
        }
        if ("do".equals(action)) {
            u.taskBegin.putIfAbsent(key, server.now());
            return Res.json(tasks(u, today));
        }
        Long begin = u.taskBegin.get(key);
        if (begin == null || begin + (Integer) t[4] * 60_000L > server.now()) {
            return Res.error(422, "任务还没完成");
        }
        u.taskAwarded.add(key);
        Award a = credit(u, (Integer) t[5], "health-task");
        awards.remove(a.gid);
        a.gid = u.taskGid.get(key);
        awards.put(a.gid, a);
        return Res.json(map("gold_num", "" + a.amount, "gid", "" + a.gid));
    }

    // --- achievements --------------------------------------------------------------------------

    private int totalSteps(User u) {
        int sum = 0;
        for (int s : u.steps.values()) {
            sum += s;
        }
        return sum;
    }

    /** 1 not reached, 2 claimable, 3 claimed. */
    private int status(User u, Object[] a) {
        if (u.achievementClaimed.containsKey(a[0])) {
            return 3;
        }
        int have = "steps".equals(a[3]) ? totalSteps(u) : u.earnedTotal;
        return have >= (Integer) a[4] ? 2 : 1;
    }

    private Map<String, Object> item(User u, Object[] a) {
        return map("id", a[0], "title", a[2], "icon",
                server.getBaseUrl() + "/static/img/" + (status(u, a) == 1 ? "BDBDBD" : "FFB300") + ".png?w=96&h=96",
                "drew_time", u.achievementClaimed.getOrDefault(a[0], ""),
                "gold_raw", "<font color='#FF6000'>+" + a[5] + "</font>金币", "status", status(u, a));
    }

    private Map<String, Object> achievements(User u) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        int finished = 0;
        int waiting = 0;
        for (Object[] a : ACHIEVEMENTS) {
            groups.computeIfAbsent((String) a[1], k -> new ArrayList<>()).add(item(u, a));
            int s = status(u, a);
            finished += s > 1 ? 1 : 0;
            waiting += s == 2 ? 1 : 0;
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
            int drew = 0;
            for (Object i : g.getValue()) {
                drew += (Integer) ((Map<?, ?>) i).get("status") == 3 ? 1 : 0;
            }
            list.add(map("title", g.getKey(), "drew_info", "已领取<font color='#FF6000'>" + drew + "</font>/"
                    + g.getValue().size(), "item", g.getValue()));
        }
        return map("list", list, "finished_achieve", finished, "wait_draw_achieve", waiting);
    }

    private Res achievement(User u, Req req) {
        Object[] a = null;
        for (Object[] row : ACHIEVEMENTS) {
            if (req.path.equals("/api/achievement/" + row[0])) {
                a = row;
            }
        }
        if (a == null) {
            return Res.error(404, "成就不存在");
        }
        if (!"POST".equals(req.method)) {
            return Res.json(item(u, a));
        }
        int s = status(u, a);
        if (s == 3) {
            return Res.error(409, "成就奖励已领取");
        }
        if (s == 1) {
            return Res.error(422, "成就还未达成");
        }
        u.achievementClaimed.put((Integer) a[0], stamp(server.now()));
        Award award = credit(u, (Integer) a[5], "achievement");
        return Res.json(map("gold_num", "" + award.amount, "gid", "" + award.gid));
    }

    // --- config, share, bulletin ---------------------------------------------------------------

    private Res config() {
        try {
            JsonObject conf = StubServer.GSON.fromJson(server.readData("conf.json"), JsonObject.class);
            // server.json's "home_tab", read at each request, is menu item 0's alias ("index" or "step").
            String home = StubServer.GSON.fromJson(server.readData("server.json"), JsonObject.class).get("home_tab").getAsString();
            conf.getAsJsonArray("menu").get(0).getAsJsonObject().addProperty("alias", home);
            return Res.json(conf);
        } catch (java.io.IOException e) {
            return Res.error(500, "config missing: " + e.getMessage());
        }
    }

    private Res share(User u) {
        String code = u == null ? "" : u.inviteCode;
        return Res.json(map("title", "走路也能赚金币", "description", "和我一起走路领金币，邀请码 " + code,
                "url", server.getBaseUrl() + "/pages/invite?code=" + code,
                "icon", server.getBaseUrl() + "/static/img/FF6000.png?w=120&h=120"));
    }

    /** Page start (from 1, as the app asks) of the latest coin claims, five a page; an empty page ends the loop. */
    private Res bulletin(int start) {
        List<Object> page = new ArrayList<>();
        for (int i = Math.max(0, start - 1) * 5; i < bulletins.size() && page.size() < 5; i++) {
            page.add(map("content", bulletins.get(i)));
        }
        return Res.json(page);
    }

    // --- helpers -------------------------------------------------------------------------------

    private String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(server.now() + offset * 86_400_000L));
    }

    private static String stamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        java.util.Collections.addAll(l, items);
        return l;
    }
}
