package glt.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the app's HTTP backend (hosts man/sso/att.app.example), one process for every host name.
 * Decodes the app's envelopes, keeps all state in {@link Store} and answers from it.
 *
 * System properties: glt.server.port (80), glt.server.state (JSON file to persist to; none = memory only),
 * glt.server.files (upload folder), glt.server.seed (seed.json; default stubs/server/seed.json),
 * glt.server.base (public URL base for files and pages; default http://<host>[:port]),
 * glt.xmpp.host (127.0.0.1), glt.xmpp.port (5222), glt.xmpp.domain (gczl), glt.xmpp.security (disabled|ifpossible|required),
 * glt.server.ofPath (host:port given to the app for XMPP; default glt.xmpp.host:glt.xmpp.port),
 * glt.server.latestVersion (v2.5), glt.server.download (APK URL offered when the app is older).
 */
public final class Main {

    /** One API operation: reads the request, returns the reply's data (or throws Store.Fail). */
    interface Api { Object call(Req r) throws Exception; }

    /** A decoded request: the envelope, its data object and the form fields. */
    static final class Req {
        final Map<String, String> form = new LinkedHashMap<>();
        JSONObject env = new JSONObject(true);
        JSONObject data = new JSONObject(true);
        String token = "";
        String replyToken;            // set by an operation to hand the app a token
        int result = 1;               // an operation may lower it
        final List<Runnable> after = new ArrayList<>(); // run outside the lock before replying
        String appVersion() { return env.getString("AppVersion") == null ? "" : env.getString("AppVersion"); }

        String s(String k) {
            Object v = data.get(k);
            return v == null ? "" : String.valueOf(v).trim();
        }

        int i(String k, int def) {
            try { return Integer.parseInt(s(k)); } catch (Exception e) { return def; }
        }

        double d(String k) {
            try { return Double.parseDouble(s(k)); } catch (Exception e) { return Double.NaN; }
        }

        /** A list sent either as a JSON array or as a string holding one. */
        JSONArray arr(String k) {
            Object v = data.get(k);
            if (v instanceof JSONArray) return (JSONArray) v;
            if (v instanceof String && ((String) v).trim().startsWith("[")) return JSON.parseArray((String) v);
            return new JSONArray();
        }

        String need(String k, String msg) {
            String v = s(k);
            if (v.isEmpty()) throw new Store.Fail(msg);
            return v;
        }
    }

    static final Map<String, Api> INTER = new HashMap<>();   // http://sso.app.example/inter/<name>.action
    static final Map<String, Api> EVENTS = new HashMap<>();  // loadMultipleData eventIds

    private static HttpServer server;
    private static ExecutorService pool;
    private static int port = 80;
    static File filesDir;

    static {
        Accounts.register();
        Social.register();
        Catalog.register();
        Work.register();
    }

    // ------------------------------------------------------------------ lifecycle

    public static void main(String[] args) throws Exception {
        int p = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("glt.server.port", 80);
        start(p);
        log("serving on port " + p + "; stop with Ctrl-C");
    }

    /** Starts on -Dglt.server.port (default 80). */
    public static synchronized void start() throws Exception { start(Integer.getInteger("glt.server.port", 80)); }

    public static synchronized void start(int p) throws Exception {
        if (server != null) return;
        System.setProperty("java.awt.headless", "true");
        port = p;
        String st = System.getProperty("glt.server.state");
        Store.load(st == null || st.isEmpty() ? null : new File(st));
        String fd = System.getProperty("glt.server.files");
        if (fd != null && !fd.isEmpty()) filesDir = new File(fd);
        else if (Store.stateFile != null) filesDir = new File(Store.stateFile.getPath() + ".files");
        else filesDir = Files.createTempDirectory("glt-server-files").toFile();
        filesDir.mkdirs();
        Catalog.loadSeed();
        server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName(System.getProperty("glt.server.bind", "127.0.0.1")), p), 64);
        pool = Executors.newFixedThreadPool(8);
        server.setExecutor(pool);
        server.createContext("/", Main::handle);
        server.start();
        log("started on port " + p + ", files in " + filesDir + ", XMPP " + Xmpp.host() + ":" + Xmpp.port());
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        Push.close();
        synchronized (Store.LOCK) { Store.save(); }
        log("stopped");
    }

    public static int port() { return port; }

    /** Forgets every user, token, friend, room, project, message and upload record (not the seed). */
    public static void reset() { synchronized (Store.LOCK) { Store.S = Store.fresh(); Store.save(); } }

    /** The latest SMS code issued for this phone (any purpose), or null. */
    public static String smsCode(String phone) { synchronized (Store.LOCK) { return Accounts.lastCode(phone, null); } }

    /** The SMS code issued for this phone and purpose (opt 1 register, 2 password, 3 phone change, 4 QQ, 5 WeChat). */
    public static String smsCode(String phone, String opt) { synchronized (Store.LOCK) { return Accounts.lastCode(phone, opt); } }

    /** A copy of the whole stored state (for tests that check what the server stored). */
    public static JSONObject state() { synchronized (Store.LOCK) { return JSON.parseObject(Store.S.toJSONString()); } }

    /** The user id registered for a phone, or null. */
    public static String userIdOf(String phone) {
        synchronized (Store.LOCK) { JSONObject u = Store.userByPhone(phone); return u == null ? null : u.getString("userId"); }
    }

    /** Registers a user as userRegist does (the other party of a test: a friend, a group member) with its XMPP account; returns its userId. */
    public static String addUser(String phone, String password, String realName) {
        JSONObject u;
        synchronized (Store.LOCK) {
            u = Store.userByPhone(phone);
            if (u == null) {
                u = Accounts.newUser(phone, realName);
                u.put("password", Store.sha256(u.getString("userId") + ":" + password));
                Store.save();
            }
        }
        boolean ok = Xmpp.provision(u.getString("loginId"), u.getString("userId"));
        synchronized (Store.LOCK) { u.put("xmppOk", ok); Store.save(); }
        return u.getString("userId");
    }

    /** Makes the users with these phones friends, as an accepted friend application does. */
    public static void befriend(String phoneA, String phoneB) {
        synchronized (Store.LOCK) {
            Social.befriend(Store.userByPhone(phoneA).getString("userId"), Store.userByPhone(phoneB).getString("userId"));
            Store.save();
        }
    }

    /** Runs the operation /inter/<name>.action with this data, as a call of the other party's app would; returns the reply envelope. */
    public static JSONObject call(String name, JSONObject data) throws Exception {
        Req r = new Req();
        r.data = data;
        return callOne(INTER.get(name), r, "/inter/" + name + ".action");
    }

    /** Makes the user a member (vipStatus 1 member, 2 trial, 3 expired) until expireTime, as the backend's staff would (nothing is sold here). */
    public static void grantVip(String userId, int vipStatus, String expireTime) {
        synchronized (Store.LOCK) {
            JSONObject u = Store.user(userId);
            u.put("vipStatus", vipStatus);
            u.put("expireTime", expireTime);
            Store.save();
        }
    }

    /** The backend's staff add an entry (any of the five lists, tenders and news too) of this type and city, dated now; returns its id. */
    public static String addEntry(String cat, String type, String title, String cityCode) {
        synchronized (Store.LOCK) {
            String[] c = Catalog.cat(cat);
            String id = "s" + Store.seq();
            JSONObject r = new JSONObject(true);
            r.put("cat", c[0]);
            r.put(c[2], id);
            r.put(c[3], title);
            r.put(c[4], type);
            r.put("cityCode", cityCode);
            r.put("publishTime", Store.fmt(Store.now()));
            Store.list("posts").add(r);
            Store.save();
            return id;
        }
    }

    /** Records the group room roomId (its MUC name) created by the user with the first phone with the others as members, as createChatRoomInfo does. */
    public static void createRoom(String roomId, String name, String creatorPhone, String... memberPhones) {
        synchronized (Store.LOCK) {
            JSONObject room = Social.newRoom(roomId, name, Store.userByPhone(creatorPhone), false, "");
            for (String p : memberPhones) Social.addMember(room, p, null, null);
            Store.save();
        }
    }

    /** Creates a project (kind "4" company, "2" construction) owned by the user, with its group room; returns its id. */
    public static String createProject(String ownerUserId, String name, String kind) {
        synchronized (Store.LOCK) { String id = Work.createProject(ownerUserId, name, kind); Store.save(); return id; }
    }

    /** Invites the user with this phone into the project; returns the invitation id. */
    public static String invite(String projectId, String fromUserId, String toPhone) {
        synchronized (Store.LOCK) { String id = Work.invite(projectId, fromUserId, toPhone); Store.save(); return id; }
    }

    /** Sends a system message to a user, and the notice as a push (msgType 0) to the user's device. */
    public static void notifyUser(String userId, String title, String content) {
        synchronized (Store.LOCK) { Store.sysMsg(userId, "系统通知", title, content, ""); Push.toUser(Store.user(userId), 0, title, content, ""); Store.save(); }
    }

    /** Accepts (or refuses) a project invitation as the invited user does. */
    public static void answerInvite(String applyId, boolean accept) {
        synchronized (Store.LOCK) { Work.answer(Work.inviteById(applyId), accept ? 1 : 2); Store.save(); }
    }

    /** A member removes another from a group room, as delChatRoomMember from the remover's app does. */
    public static void removeFromRoom(String roomId, String byUserId, String memberId) {
        synchronized (Store.LOCK) {
            JSONObject room = Social.needRoom(roomId), m = Social.member(room, memberId);
            if (m == null) throw new IllegalArgumentException("not a member: " + memberId);
            room.getJSONArray("members").remove(m);
            JSONObject p = Store.map("projects").getJSONObject(roomId);
            if (p != null) p.getJSONArray("members").remove(memberId);
            Social.removed(room, Store.user(byUserId), Store.user(memberId));
            Store.save();
        }
    }

    /** The user with this phone logs in on another device (push client id deviceId), as modifyIMUser opt 1 binds it. */
    public static void loginElsewhere(String phone, String deviceId) {
        synchronized (Store.LOCK) { Accounts.bindDevice(Store.userByPhone(phone), deviceId); Store.save(); }
    }

    /** The device the user with this phone is bound to for pushes ("" when none). */
    public static String deviceOf(String phone) {
        synchronized (Store.LOCK) { JSONObject u = Store.userByPhone(phone); return u == null || u.getString("deviceId") == null ? "" : u.getString("deviceId"); }
    }

    static void log(String s) { System.out.println("[glt-server] " + s); }

    // ------------------------------------------------------------------ URLs

    /** Public base URL for a host name of the app (http://man.app.example[:port]). */
    static String base(String host) {
        String b = System.getProperty("glt.server.base");
        if (b != null && !b.isEmpty()) return b.endsWith("/") ? b.substring(0, b.length() - 1) : b;
        return "http://" + host + (port == 80 ? "" : ":" + port);
    }

    static String pageUrl(String path) { return base("man.app.example") + path; }
    static String fileUrl(String path) { return base("att.app.example") + path; }

    // ------------------------------------------------------------------ dispatch

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readBody(ex);
            if (path.startsWith("/files/")) { Work.serveFile(ex, path); return; }
            if (path.startsWith("/img/")) { Catalog.serveImage(ex, path); return; }
            if (path.startsWith("/h5/")) { H5.handle(ex, path, body); return; }
            Api api = null;
            boolean login = false, multi = false;
            if (path.startsWith("/rest/login/") && path.endsWith("/userLogin")) { login = true; api = Accounts::login; }
            else if (path.equals("/appInter/getTempToken.action")) api = Accounts::tempToken;
            else if (path.equals("/appInter/loadMultipleData.action")) multi = true;
            else if (path.equals("/att/appUploadFile.action")) api = Work::upload;
            else if (path.startsWith("/inter/") && path.endsWith(".action"))
                api = INTER.get(path.substring("/inter/".length(), path.length() - ".action".length()));
            else if (!path.endsWith(".action")) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return; }

            Req r = parse(ex, body);
            JSONObject reply;
            if (multi) reply = multi(r);
            else if (api == null) {
                log("no such operation: " + path);
                reply = envelope(0, "", null, "接口不存在");
            } else if (login) reply = callLogin(r);
            else reply = callOne(api, r, path);
            for (Runnable a : r.after) {
                try { a.run(); } catch (Exception e) { log("after-task failed: " + e); }
            }
            sendJson(ex, reply);
        } catch (Throwable t) {
            log("error on " + ex.getRequestURI() + ": " + t);
            t.printStackTrace(System.out);
            try { sendJson(ex, envelope(-1, "", null, "服务器内部错误")); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private static JSONObject callOne(Api api, Req r, String path) throws Exception {
        synchronized (Store.LOCK) {
            Object data;
            String msg = "";
            try {
                data = api.call(r);
            } catch (Store.Fail f) {
                r.result = 0;
                msg = f.getMessage();
                JSONObject d = new JSONObject(true);
                d.put("flag", 0);
                d.put("status", 0);
                d.put("msg", msg);
                data = d;
            }
            Store.save();
            return envelope(r.result, replyToken(r), data, msg);
        }
    }

    private static JSONObject callLogin(Req r) throws Exception {
        synchronized (Store.LOCK) {
            JSONObject res;
            try {
                res = (JSONObject) Accounts.login(r);
            } catch (Store.Fail f) {
                res = new JSONObject(true);
                res.put("flag", 0);
                res.put("msg", f.getMessage());
            }
            Store.save();
            JSONObject o = new JSONObject(true);
            o.put("code", "0000");
            o.put("token", r.replyToken == null ? "" : r.replyToken);
            o.put("result", res);
            return o;
        }
    }

    private static JSONObject multi(Req r) throws Exception {
        String ids = r.form.getOrDefault("eventIds", "");
        synchronized (Store.LOCK) {
            JSONObject out = new JSONObject(true);
            String msg = "";
            for (String id : ids.split(",")) {
                id = id.trim();
                if (id.isEmpty()) continue;
                Api api = EVENTS.get(id);
                if (api == null) {
                    log("no such eventId: " + id);
                    r.result = 0;
                    msg = "未知功能 " + id;
                    out.put(id, null);
                    continue;
                }
                try {
                    out.put(id, api.call(r));
                } catch (Store.Fail f) {      // the event's own flag/msg carries the refusal
                    msg = f.getMessage();
                    JSONObject d = new JSONObject(true);
                    d.put("flag", 0);
                    d.put("msg", msg);
                    out.put(id, d);
                }
            }
            Store.save();
            return envelope(r.result, replyToken(r), out, msg);
        }
    }

    private static String replyToken(Req r) {
        if (r.replyToken != null) return r.replyToken;
        return Store.tokenKnown(r.token) ? r.token : "";
    }

    static JSONObject envelope(int result, String token, Object data, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("result", result);
        o.put("token", token == null ? "" : token);
        o.put("msg", msg == null ? "" : msg);
        o.put("data", data == null ? new JSONObject() : data);
        return o;
    }

    // ------------------------------------------------------------------ envelope decoding

    static Req parse(HttpExchange ex, byte[] body) {
        Req r = new Req();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) r.form.putAll(form(q));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {                       // login: the JSON-streamer body, no envelope
            r.env = JSON.parseObject(text, Feature.OrderedField);
            r.data = r.env;
        } else {
            r.form.putAll(form(text));
            String p = r.form.get("param");
            if (p != null) {
                p = p.trim();
                if (!p.startsWith("{")) p = URLDecoder.decode(p, StandardCharsets.UTF_8); // second encoding
                r.env = JSON.parseObject(p, Feature.OrderedField);
                Object d = r.env.get("data");
                if (d instanceof JSONObject) r.data = (JSONObject) d;
                else if (d instanceof String && ((String) d).trim().startsWith("{")) r.data = JSON.parseObject((String) d, Feature.OrderedField);
                checkSign(r);
            } else {                                      // flat fields (getRequestParamsEntrytwo or plain forms)
                r.env = new JSONObject(true);
                r.env.putAll(r.form);
                String d = r.form.get("data");
                if (d != null && d.trim().startsWith("{")) r.data = JSON.parseObject(d, Feature.OrderedField);
                else r.data.putAll(r.form);
            }
        }
        String t = r.env.getString("token");
        r.token = t == null ? "" : t;
        return r;
    }

    /** send_signmsg = MD5(data JSON + sign key "00001"); a mismatch is logged, not refused. */
    private static void checkSign(Req r) {
        String sign = r.env.getString("send_signmsg");
        if (sign == null) return;
        String mine = Store.md5(r.data.toJSONString() + "00001");
        if (!mine.equalsIgnoreCase(sign)) log("send_signmsg mismatch (got " + sign + ", computed " + mine + ")");
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    static byte[] readBody(HttpExchange ex) throws Exception {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toByteArray();
    }

    static void sendJson(HttpExchange ex, Object o) throws Exception {
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private Main() { }
}
