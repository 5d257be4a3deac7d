/*
 * register binds request event names to handlers in Main's tables. A project keeps a member list;
 * invite records a pending invitation (status 0) and sends a system message and pushes. answer
 * sets the invitation to 1 or 2, and on acceptance adds the invitee to the project and its group
 * room. Sign-ins are capped at four per user, project and day, and a user's first sign-in of a day
 * in any project earns 2 points. Remind counts and to-do lists are worked out from the invitation
 * list on every call and are not stored. Uploads decode base64 into files under Main.filesDir, and
 * serveFile sends them back, answering a single byte range with 206.
 */
package glt.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import glt.server.Main.Req;
import glt.server.Store.Fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Projects with invitations and sign-ins, remind counts, to-dos, system messages, uploads and the files they serve. */
final class Work {
    static final int MAX_SIGNS_PER_DAY = 4;

    static void register() {
        Main.EVENTS.put("tydfindMyInviteList", Work::myInvites);
        Main.EVENTS.put("updateProMemAppStatus", Work::answerInvite);
        Main.EVENTS.put("getSignTimes", Work::signTimes);
        Main.EVENTS.put("signIn", Work::signIn);
        Main.EVENTS.put("signInList", Work::signInList);
        Main.EVENTS.put("projectSignList", Work::projectSignList);
        Main.EVENTS.put("getMyProjectRemindCount", Work::remindCount);
        Main.EVENTS.put("getUserProTypeRemindCount", Work::typeRemindCount);
        Main.INTER.put("getDbNotifyCount", Work::todoCount);
        Main.INTER.put("findDbwjList", Work::todoList);
        Main.INTER.put("getSysMsgList", Work::sysMsgList);
        Main.INTER.put("optSysMsg", Work::readSysMsg);
    }

    // ------------------------------------------------------------------ projects and invitations

    static JSONObject project(String id) { return id == null ? null : Store.map("projects").getJSONObject(id); }

    static JSONObject needProject(String id) {
        JSONObject p = project(id);
        if (p == null) throw new Fail("项目不存在");
        return p;
    }

    static boolean member(JSONObject p, String userId) { return p.getJSONArray("members").contains(userId); }

    /** kind "4" company project, "2" construction project; the project's group room has the project id. */
    static String createProject(String ownerId, String name, String kind) {
        JSONObject owner = Store.needUser(ownerId);
        if (name == null || name.trim().isEmpty()) throw new Fail("请输入项目名称");
        JSONObject p = new JSONObject(true);
        String id = Store.newId();
        p.put("id", id);
        p.put("name", name.trim());
        p.put("kind", "2".equals(kind) ? "2" : "4");
        p.put("ownerId", ownerId);
        p.put("created", Store.now());
        JSONArray m = new JSONArray();
        m.add(ownerId);
        p.put("members", m);
        Store.map("projects").put(id, p);
        Social.newRoom(id, name.trim(), owner, true, H5.projectUrl(id));
        return id;
    }

    static String invite(String projectId, String fromUserId, String toPhone) {
        JSONObject p = needProject(projectId);
        JSONObject from = Store.needUser(fromUserId);
        if (!member(p, fromUserId)) throw new Fail("您不是该项目成员");
        JSONObject to = Store.userByPhone(toPhone == null ? "" : toPhone.trim());
        if (to == null) throw new Fail("该手机号未注册");
        String toId = to.getString("userId");
        if (member(p, toId)) throw new Fail("对方已是项目成员");
        for (Object o : Store.list("invites")) {
            JSONObject i = (JSONObject) o;
            if (projectId.equals(i.getString("projectId")) && toId.equals(i.getString("to")) && i.getIntValue("status") == 0)
                throw new Fail("已邀请，等待对方确认");
        }
        JSONObject i = new JSONObject(true);
        i.put("applyId", Store.newId());
        i.put("projectId", projectId);
        i.put("from", fromUserId);
        i.put("to", toId);
        i.put("status", 0);
        i.put("time", Store.now());
        Store.list("invites").add(i);
        String text = Store.name(from) + " 邀请您加入项目「" + p.getString("name") + "」，请在“我的管理-项目邀请”中处理。";
        Store.sysMsg(toId, "项目管理", "项目邀请", text, H5.inviteUrl(i.getString("applyId")));
        Push.toUser(to, 1, "项目邀请", text, "");          // a new to-do
        Push.toUser(to, 20, "项目邀请", text, "");         // and a new reminder
        if (!fromUserId.equals(p.getString("ownerId"))) Push.toUser(Store.user(p.getString("ownerId")), 20, "项目邀请", text, "");
        return i.getString("applyId");
    }

    static JSONObject inviteById(String id) {
        for (Object o : Store.list("invites")) if (id.equals(((JSONObject) o).getString("applyId"))) return (JSONObject) o;
        return null;
    }

    /** Accept (1) or refuse (2) a pending invitation; accepting joins the project and its group room. */
    static void answer(JSONObject i, int opt) {
        if (i.getIntValue("status") != 0) throw new Fail("该邀请已处理");
        if (opt != 1 && opt != 2) throw new Fail("参数错误");
        JSONObject p = needProject(i.getString("projectId"));
        i.put("status", opt);
        i.put("answerTime", Store.now());
        JSONObject to = Store.user(i.getString("to"));
        if (opt == 1) {
            if (!member(p, i.getString("to"))) p.getJSONArray("members").add(i.getString("to"));
            JSONObject room = Social.room(p.getString("id"));
            if (room != null) Social.addMember(room, i.getString("to"), null, null);
        }
        String text = Store.name(to) + (opt == 1 ? " 已接受" : " 已拒绝") + "您加入项目「" + p.getString("name") + "」的邀请。";
        Store.sysMsg(i.getString("from"), "项目管理", "邀请结果", text, H5.projectUrl(p.getString("id")));
        Push.toUser(Store.user(i.getString("from")), 1, "邀请结果", text, "");   // the to-do moved to done
        Push.toUser(Store.user(p.getString("ownerId")), 20, "邀请结果", text, ""); // one reminder less
    }

    static Object myInvites(Req r) {
        String me = r.s("userId");
        JSONArray list = new JSONArray();
        for (int k = Store.list("invites").size() - 1; k >= 0; k--) {
            JSONObject i = Store.list("invites").getJSONObject(k);
            if (!me.equals(i.getString("to"))) continue;
            JSONObject p = project(i.getString("projectId")), from = Store.user(i.getString("from"));
            if (p == null) continue;
            JSONObject e = new JSONObject(true);
            e.put("applyId", i.getString("applyId"));
            e.put("inviteName", Store.name(from));
            e.put("projectName", p.getString("name"));
            e.put("projectId", p.getString("id"));
            e.put("headPic", Store.head(from));
            e.put("status", i.getIntValue("status"));
            e.put("inviteTime", Store.fmt(i.getLongValue("time")));
            list.add(e);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        return o;
    }

    static Object answerInvite(Req r) {
        JSONObject i = inviteById(r.s("appLyId").isEmpty() ? r.s("applyId") : r.s("appLyId"));
        if (i == null) { r.result = 0; throw new Fail("邀请不存在"); }
        JSONObject caller = Store.tokenUser(r.token);
        if (caller != null && !caller.getString("userId").equals(i.getString("to"))) { r.result = 0; throw new Fail("无权处理该邀请"); }
        try {
            answer(i, r.i("opt", 0));
        } catch (Fail f) {
            r.result = 0;
            throw f;
        }
        JSONObject o = new JSONObject();
        o.put("status", i.getIntValue("status"));
        return o;
    }

    // ------------------------------------------------------------------ sign-in

    static List<JSONObject> signs(String userId, String projectId) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : Store.list("signs")) {
            JSONObject s = (JSONObject) o;
            if ((userId == null || userId.equals(s.getString("userId"))) && (projectId == null || projectId.equals(s.getString("projectId")))) l.add(s);
        }
        return l;
    }

    static int signedToday(String userId, String projectId) {
        String today = Store.day(Store.now());
        int n = 0;
        for (JSONObject s : signs(userId, projectId)) if (today.equals(Store.day(s.getLongValue("time")))) n++;
        return n;
    }

    static Object signTimes(Req r) {
        JSONObject o = new JSONObject();
        o.put("signtimes", signedToday(r.s("userid"), r.s("projectId")));
        return o;
    }

    static Object signIn(Req r) {
        r.result = 0;                                   // until it is stored
        JSONObject u = Store.needUser(r.s("userid"));
        JSONObject p = needProject(r.s("projectId"));
        if (!member(p, u.getString("userId"))) throw new Fail("您不是该项目成员");
        int done = signedToday(u.getString("userId"), p.getString("id"));
        if (done >= MAX_SIGNS_PER_DAY) throw new Fail("今日签到次数已用完");
        JSONObject s = new JSONObject(true);
        s.put("signId", Store.newId());
        s.put("userId", u.getString("userId"));
        s.put("projectId", p.getString("id"));
        s.put("time", Store.now());
        s.put("signdate", r.s("signdate"));
        s.put("address", r.s("address"));
        s.put("detailAddress", r.s("detailAddress"));
        s.put("comment", r.s("comment"));
        s.put("lat", r.s("lat"));
        s.put("lon", r.s("lon"));
        s.put("times", done + 1);
        Store.list("signs").add(s);
        if (done == 0 && signs(u.getString("userId"), null).stream().filter(x -> Store.day(x.getLongValue("time")).equals(Store.day(Store.now()))).count() == 1)
            Store.addPoints(u, 2, "每日签到");
        r.result = 1;
        JSONObject o = new JSONObject(true);
        o.put("signId", s.getString("signId"));
        o.put("signtimes", done + 1);
        return o;
    }

    /** One user's sign-ins in a project (no projectId: in all projects), grouped by day, newest first. */
    static Object signInList(Req r) {
        List<JSONObject> l = signs(r.s("userid"), r.s("projectId").isEmpty() ? null : r.s("projectId"));
        l.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        Map<String, JSONObject> days = new LinkedHashMap<>();
        for (JSONObject s : l) {
            long t = s.getLongValue("time");
            JSONObject g = days.computeIfAbsent(Store.day(t), d -> {
                JSONObject x = new JSONObject(true);
                x.put("month", Store.fmt(t, "MM月"));
                x.put("day", Store.fmt(t, "dd日"));
                x.put("DAY", d);
                x.put("signDayList", new JSONArray());
                return x;
            });
            JSONObject u = Store.user(s.getString("userId")), e = new JSONObject(true);
            e.put("USER_ID", s.getString("userId"));
            e.put("USER_NAME", Store.name(u));
            e.put("PROJECT_ID", s.getString("projectId"));
            e.put("SIGN_ID", s.getString("signId"));
            e.put("SIGN_IN_DATE", Store.fmt(t));
            e.put("SIGN_IN_ADDRESS", s.getString("address"));
            e.put("SIGN_IN_DETAIL_ADDRESS", s.getString("detailAddress"));
            e.put("SIGN_IN_BZ", s.getString("comment"));
            e.put("LAT", s.getString("lat"));
            e.put("LON", s.getString("lon"));
            e.put("SIGN_IN_PIC", "");
            e.put("SIGN_IN_PICNAME", "");
            e.put("SIGN_IN_TYPE", "1");
            e.put("SIGN_IN_TIMES", s.getIntValue("times"));
            e.put("SIGNTIME", Store.fmt(t, "HH:mm"));
            g.getJSONArray("signDayList").add(e);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", new JSONArray(new ArrayList<>(days.values())));
        return o;
    }

    /** The people who signed in to a project (on signInDate when given), in order of their first sign-in. */
    static Object projectSignList(Req r) {
        JSONObject p = project(r.s("projectId"));
        String day = r.s("signInDate");
        Map<String, Integer> who = new LinkedHashMap<>();
        List<JSONObject> l = signs(null, r.s("projectId"));
        l.sort((a, b) -> Long.compare(a.getLongValue("time"), b.getLongValue("time")));
        for (JSONObject s : l) if (day.isEmpty() || day.equals(Store.day(s.getLongValue("time")))) who.merge(s.getString("userId"), 1, Integer::sum);
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : who.entrySet()) {
            JSONObject u = Store.user(e.getKey()), x = new JSONObject(true);
            x.put("USERID", e.getKey());
            x.put("USERNAME", Store.name(u));
            x.put("HEADPIC", Store.head(u));
            x.put("POSITION", p != null && e.getKey().equals(p.getString("ownerId")) ? "负责人" : "成员");
            x.put("SIGNCOUNT", e.getValue());
            list.add(x);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        return o;
    }

    // ------------------------------------------------------------------ remind counts

    /** type "4"/"2": my company/construction projects with invitations still unanswered; "3": invitations waiting for me. */
    static Map<String, Integer> reminds(String me) {
        Map<String, Integer> m = new LinkedHashMap<>();
        m.put("4", 0);
        m.put("2", 0);
        m.put("3", 0);
        for (Object o : Store.list("invites")) {
            JSONObject i = (JSONObject) o;
            if (i.getIntValue("status") != 0) continue;
            JSONObject p = project(i.getString("projectId"));
            if (p == null) continue;
            if (me.equals(i.getString("to"))) m.merge("3", 1, Integer::sum);
            if (me.equals(p.getString("ownerId"))) m.merge(p.getString("kind"), 1, Integer::sum);
        }
        return m;
    }

    static Object remindCount(Req r) {
        int n = 0;
        for (int v : reminds(r.s("userid")).values()) n += v;
        JSONObject o = new JSONObject();
        o.put("count", n);
        return o;
    }

    static Object typeRemindCount(Req r) {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, Integer> e : reminds(r.s("userid")).entrySet()) {
            JSONObject x = new JSONObject(true);
            x.put("type", e.getKey());
            x.put("count", e.getValue());
            a.add(x);
        }
        return a;
    }

    // ------------------------------------------------------------------ to-dos (from invitations)

    /** type 1 to do: invitations waiting for me; 2 in progress: my invitations waiting for others; 3 done: answered ones. */
    static List<JSONObject> todos(String me, int type) {
        List<JSONObject> l = new ArrayList<>();
        for (int k = Store.list("invites").size() - 1; k >= 0; k--) {
            JSONObject i = Store.list("invites").getJSONObject(k), p = project(i.getString("projectId"));
            if (p == null) continue;
            boolean toMe = me.equals(i.getString("to")), fromMe = me.equals(i.getString("from"));
            int st = i.getIntValue("status");
            int t = st != 0 ? 3 : toMe ? 1 : fromMe ? 2 : 0;
            if (t != type || (!toMe && !fromMe)) continue;
            JSONObject other = Store.user(toMe ? i.getString("from") : i.getString("to")), e = new JSONObject(true);
            e.put("djTitle", (toMe ? "项目邀请：" : "邀请" + Store.name(other) + "加入：") + p.getString("name"));
            e.put("cdate", Store.fmt(i.getLongValue(st == 0 ? "time" : "answerTime")));
            e.put("userName", Store.name(other));
            e.put("url", H5.inviteUrl(i.getString("applyId")));
            e.put("flowzt", st);
            e.put("flowzttext", st == 1 ? "已同意" : st == 2 ? "已拒绝" : toMe ? "待处理" : "等待确认");
            e.put("flowztcolor", st == 1 ? "#4caf50" : st == 2 ? "#f44336" : toMe ? "#ff9800" : "#2196f3");
            l.add(e);
        }
        return l;
    }

    static Object todoCount(Req r) {
        String me = Store.needUser(r.s("userId")).getString("userId");
        JSONObject o = new JSONObject(true);
        o.put("dbCount", todos(me, 1).size());
        o.put("zbCount", todos(me, 2).size());
        o.put("ybCount", todos(me, 3).size());
        return o;
    }

    static Object todoList(Req r) {
        String me = Store.needUser(r.s("userId")).getString("userId"), title = r.s("title");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject e : todos(me, r.i("type", 1))) if (title.isEmpty() || e.getString("djTitle").contains(title)) all.add(e);
        int page = Math.max(1, r.i("toPage", 1)), size = Math.max(1, r.i("pageSize", 20));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) list.add(all.get(i));
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        o.put("hasNextPage", page * size < all.size());
        return o;
    }

    // ------------------------------------------------------------------ system messages

    /** Messages of the user newer than sendTime (ms; empty = all), newest first. */
    static Object sysMsgList(Req r) {
        String me = Store.needUser(r.s("userId")).getString("userId");
        long since = 0;
        try { since = r.s("sendTime").isEmpty() ? 0 : Long.parseLong(r.s("sendTime")); } catch (NumberFormatException e) { since = Store.parseTime(r.s("sendTime"), 0); }
        List<JSONObject> l = new ArrayList<>();
        for (Object o : Store.list("sysmsgs")) {
            JSONObject m = (JSONObject) o;
            if (me.equals(m.getString("userId")) && m.getLongValue("time") > since) l.add(m);
        }
        l.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        int page = Math.max(1, r.i("toPage", 1)), size = Math.max(1, r.i("pageSize", 20));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < l.size() && i < page * size; i++) {
            JSONObject m = l.get(i), e = new JSONObject(true);
            e.put("msgId", m.getString("msgId"));
            e.put("title", m.getString("title"));
            e.put("content", m.getString("content"));
            e.put("appName", m.getString("appName"));
            e.put("contentUrl", m.getString("contentUrl"));
            e.put("sendTime", Store.fmt(m.getLongValue("time")));
            e.put("readFlag", m.getIntValue("readFlag"));
            list.add(e);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        return o;
    }

    /** Marks a message read; a reply text (reply/content) is kept with it. */
    static Object readSysMsg(Req r) {
        String id = r.need("msgId", "消息不存在"), me = r.s("userId");
        for (Object o : Store.list("sysmsgs")) {
            JSONObject m = (JSONObject) o;
            if (!id.equals(m.getString("msgId")) || !me.equals(m.getString("userId"))) continue;
            m.put("readFlag", 1);
            String reply = r.s("reply").isEmpty() ? r.s("content") : r.s("reply");
            if (!reply.isEmpty()) {
                JSONArray rs = m.getJSONArray("replies") == null ? new JSONArray() : m.getJSONArray("replies");
                rs.add(reply);
                m.put("replies", rs);
            }
            return new JSONObject();
        }
        throw new Fail("消息不存在");
    }

    // ------------------------------------------------------------------ uploads

    /** base64 files in ({filename,filesize,file,dirtype} or {list:[…]}), stored under glt.server.files, served back by URL. */
    static Object upload(Req r) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        JSONArray l = r.arr("list");
        if (!l.isEmpty()) for (Object o : l) items.add((JSONObject) o);
        else items.add(r.data);
        JSONObject owner = Store.tokenUser(r.token);
        JSONArray out = new JSONArray();
        for (JSONObject it : items) {
            String b64 = it.getString("file");
            if (b64 == null || b64.isEmpty()) throw new Fail("文件内容为空");
            byte[] bytes;
            try { bytes = Base64.getMimeDecoder().decode(b64); } catch (IllegalArgumentException e) { throw new Fail("文件内容无法解码"); }
            String name = it.getString("filename") == null ? "file" : new File(it.getString("filename")).getName();
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "") : "bin";
            String dir = it.getString("dirtype") == null ? "misc" : it.getString("dirtype").replaceAll("[^A-Za-z0-9_-]", "");
            if (dir.isEmpty()) dir = "misc";
            String id = Store.newId();
            File f = new File(new File(Main.filesDir, dir), id + "." + ext);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), bytes);
            String declared = it.getString("filesize");
            if (declared != null && !declared.equals(String.valueOf(bytes.length))) Main.log("upload " + name + ": declared " + declared + " bytes, got " + bytes.length);
            String path = "/files/" + dir + "/" + id + "." + ext;
            JSONObject e = new JSONObject(true);
            e.put("fileurl", Main.fileUrl(path));
            e.put("filename", name);
            e.put("fileid", id);
            e.put("filetype", ext);
            e.put("filesize", String.valueOf(bytes.length));
            e.put("filepath", path);
            JSONObject rec = new JSONObject(true);
            rec.putAll(e);
            rec.put("dirtype", dir);
            rec.put("type", it.getString("type"));
            rec.put("userId", owner == null ? "" : owner.getString("userId"));
            rec.put("time", Store.now());
            Store.map("files").put(id, rec);
            out.add(e);
        }
        JSONObject o = new JSONObject(true);
        o.put("appList", out);
        return o;
    }

    static void serveFile(HttpExchange ex, String path) throws Exception {
        File root = Main.filesDir.getCanonicalFile(), f = new File(root, path.substring("/files/".length())).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
            Main.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = f.getName().toLowerCase(), type = "application/octet-stream";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) type = "image/jpeg";
        else if (n.endsWith(".png")) type = "image/png";
        else if (n.endsWith(".gif")) type = "image/gif";
        else if (n.endsWith(".mp3")) type = "audio/mpeg";
        else if (n.endsWith(".amr")) type = "audio/amr";
        else if (n.endsWith(".mp4")) type = "video/mp4";
        else if (n.endsWith(".pdf")) type = "application/pdf";
        byte[] all = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {   // the length only, as a file server answers
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(all.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches() && Long.parseLong(range.group(1)) < all.length) {   // one byte range: 206 with that part
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? all.length - 1 : (int) Math.min(all.length - 1, Long.parseLong(range.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
            Main.send(ex, 206, type, java.util.Arrays.copyOfRange(all, from, to + 1));
            return;
        }
        Main.send(ex, 200, type, all);
    }

    private Work() { }
}
