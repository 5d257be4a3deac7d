/*
 * Holds the backend state as one in-memory fastjson tree of keyed maps and lists, plus a sequence
 * counter that starts at 1000. load rebuilds that tree from a file, and save writes it back by
 * first writing a temporary file and then moving it over the target. The helpers find users by id,
 * login id or phone, issue and resolve session tokens, and keep friend lists. They also keep a
 * points ledger whose total is credits minus debits, and append system messages. None of these
 * methods synchronise on LOCK themselves, so callers must hold it.
 */
package glt.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The whole state of the stand-in backend: one JSON tree kept in memory, guarded by {@link #LOCK},
 * written to the file named by -Dglt.server.state after each API call when that property is set.
 */
final class Store {
    static final Object LOCK = new Object();
    static JSONObject S = fresh();
    static File stateFile;

    /** A rejected call: the message goes back to the app. */
    static final class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    static JSONObject fresh() {
        JSONObject s = new JSONObject();
        for (String k : new String[]{"users", "tokens", "sms", "friends", "rooms", "projects", "files", "reads"}) s.put(k, new JSONObject());
        for (String k : new String[]{"applies", "invites", "signs", "sysmsgs", "posts", "pushes", "devicePushes", "feedback", "errors"}) s.put(k, new JSONArray());
        s.put("seq", 1000);
        return s;
    }

    static void load(File f) {
        stateFile = f;
        S = fresh();
        if (f != null && f.isFile()) {
            try {
                JSONObject loaded = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                S.putAll(loaded);
                Main.log("state loaded from " + f);
            } catch (Exception e) {
                Main.log("cannot read state " + f + ": " + e);
            }
        }
    }

    static void save() {
        if (stateFile == null) return;
        try {
            File tmp = new File(stateFile.getPath() + ".tmp");
            Files.write(tmp.toPath(), JSON.toJSONString(S, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), stateFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            Main.log("cannot write state " + stateFile + ": " + e);
        }
    }

    // ---- collections ----
    static JSONObject map(String k) { return S.getJSONObject(k); }
    static JSONArray list(String k) { return S.getJSONArray(k); }

    static String newId() { return UUID.randomUUID().toString().replace("-", ""); }
    static int seq() { int n = S.getIntValue("seq") + 1; S.put("seq", n); return n; }

    // ---- time ----
    static long now() { return System.currentTimeMillis(); }
    static String fmt(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }
    static String fmt(long ms, String pattern) { return new SimpleDateFormat(pattern).format(new Date(ms)); }
    static String day(long ms) { return fmt(ms, "yyyy-MM-dd"); }
    static long parseTime(String s, long def) {
        if (s == null || s.isEmpty()) return def;
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd"}) {
            try { return new SimpleDateFormat(p).parse(s).getTime(); } catch (Exception ignored) { }
        }
        try { return Long.parseLong(s); } catch (Exception e) { return def; }
    }

    static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    // ---- users ----
    static JSONObject user(String id) { return id == null ? null : map("users").getJSONObject(id); }

    static JSONObject needUser(String id) {
        JSONObject u = user(id);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    static JSONObject userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (Object o : map("users").values()) {
            JSONObject u = (JSONObject) o;
            if (phone.equals(u.getString("phone"))) return u;
        }
        return null;
    }

    static JSONObject userByField(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Object o : map("users").values()) {
            JSONObject u = (JSONObject) o;
            if (value.equals(u.getString(field))) return u;
        }
        return null;
    }

    /** By user id, else by login id (the XMPP account name), else by phone. */
    static JSONObject userByAny(String key) {
        JSONObject u = user(key);
        if (u == null) u = userByField("loginId", key);
        if (u == null) u = userByPhone(key);
        return u;
    }

    static List<JSONObject> users() {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : map("users").values()) l.add((JSONObject) o);
        l.sort((a, b) -> Long.compare(a.getLongValue("created"), b.getLongValue("created")));
        return l;
    }

    static String name(JSONObject u) {
        if (u == null) return "";
        String n = u.getString("realName");
        return n == null || n.isEmpty() ? u.getString("phone") : n;
    }

    static String head(JSONObject u) { return u == null || u.getString("headPic") == null ? "" : u.getString("headPic"); }

    // ---- tokens ----
    static String issueToken(String userId) {
        String t = newId();
        JSONObject rec = new JSONObject();
        rec.put("userId", userId == null ? "" : userId);
        rec.put("time", now());
        map("tokens").put(t, rec);
        return t;
    }

    /** The user a session token belongs to, or null (unknown or temporary token). */
    static JSONObject tokenUser(String token) {
        if (token == null || token.isEmpty()) return null;
        JSONObject rec = map("tokens").getJSONObject(token);
        if (rec == null) return null;
        return user(rec.getString("userId"));
    }

    static boolean tokenKnown(String token) { return token != null && !token.isEmpty() && map("tokens").containsKey(token); }

    // ---- friends ----
    static JSONArray friendsOf(String userId) {
        JSONArray a = map("friends").getJSONArray(userId);
        if (a == null) { a = new JSONArray(); map("friends").put(userId, a); }
        return a;
    }

    static boolean areFriends(String a, String b) { return friendsOf(a).contains(b); }

    // ---- points ledger ----
    static void addPoints(JSONObject u, int amount, String desc) {
        JSONArray l = u.getJSONArray("points");
        if (l == null) { l = new JSONArray(); u.put("points", l); }
        JSONObject e = new JSONObject(true);
        e.put("ID", newId());
        e.put("USERID", u.getString("userId"));
        e.put("USERNAME", name(u));
        e.put("DEAL_TYPE", amount >= 0 ? 1 : 2);
        e.put("DEAL_TYPE_DESC", desc);
        e.put("DEAL_INTEGRAL", String.valueOf(Math.abs(amount)));
        e.put("CREATE_TIME", fmt(now()));
        l.add(e);
    }

    static int points(JSONObject u) {
        int sum = 0;
        JSONArray l = u.getJSONArray("points");
        if (l != null) for (Object o : l) {
            JSONObject e = (JSONObject) o;
            int v = e.getIntValue("DEAL_INTEGRAL");
            sum += e.getIntValue("DEAL_TYPE") == 1 ? v : -v;
        }
        return sum;
    }

    // ---- system messages ----
    static void sysMsg(String userId, String appName, String title, String content, String url) {
        JSONObject m = new JSONObject(true);
        m.put("msgId", newId());
        m.put("userId", userId);
        m.put("title", title);
        m.put("content", content);
        m.put("appName", appName);
        m.put("contentUrl", url == null ? "" : url);
        m.put("time", now());
        m.put("readFlag", 0);
        list("sysmsgs").add(m);
    }

    private Store() { }
}
