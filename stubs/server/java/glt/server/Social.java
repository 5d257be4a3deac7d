package glt.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import glt.server.Main.Req;
import glt.server.Store.Fail;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Friends (search, applications, list, delete, phone book) and group rooms (create, find, rename, members, mute), chat push requests. */
final class Social {

    static void register() {
        Main.INTER.put("findUserList", Social::findUserList);
        Main.INTER.put("sendFriendApply", Social::sendApply);
        Main.INTER.put("getFriendApplyList", Social::applyList);
        Main.INTER.put("optFriendApply", Social::optApply);
        Main.INTER.put("getMyFriends", Social::myFriends);
        Main.INTER.put("delFriend", Social::delFriend);
        Main.INTER.put("checkUserList", Social::checkUserList);
        Main.INTER.put("messageCenter", Social::messageCenter);
        Main.INTER.put("createChatRoomInfo", Social::createRoom);
        Main.INTER.put("findChatRoom", Social::findRoom);
        Main.INTER.put("updateChatRoom", Social::updateRoom);
        Main.INTER.put("findChatRoomMember", Social::roomMembers);
        Main.INTER.put("addChatRoomMember", Social::addMembers);
        Main.INTER.put("delChatRoomMember", Social::delMember);
        Main.INTER.put("messageDistrouble", Social::mute);
        Main.INTER.put("findUserChatRoom", Social::myRooms);
        Main.INTER.put("messagePushSet", Social::pushSet);
    }

    // ------------------------------------------------------------------ friends

    static JSONObject pendingApply(String from, String to) {
        for (Object o : Store.list("applies")) {
            JSONObject a = (JSONObject) o;
            if (a.getIntValue("status") == 0 && from.equals(a.getString("from")) && to.equals(a.getString("to"))) return a;
        }
        return null;
    }

    /** userTag of other as seen by me: 1 friend or me, 2 asked me (applyId set), 3 I asked, 0 stranger. */
    static JSONObject person(JSONObject me, JSONObject other) {
        String m = me == null ? "" : me.getString("userId"), o = other.getString("userId");
        JSONObject p = new JSONObject(true);
        p.put("userId", o);
        p.put("userName", Store.name(other));
        p.put("userHeadPic", Store.head(other));
        p.put("loginId", other.getString("loginId"));
        p.put("sex", other.getString("sex"));
        p.put("phone", other.getString("phone"));
        p.put("email", other.getString("email"));
        String tag = "0", applyId = "";
        if (m.equals(o) || Store.areFriends(m, o)) tag = "1";
        else if (pendingApply(o, m) != null) { tag = "2"; applyId = pendingApply(o, m).getString("applyId"); }
        else if (pendingApply(m, o) != null) tag = "3";
        p.put("userTag", tag);
        p.put("applyId", applyId);
        return p;
    }

    /** By friendId (exact user id), or userName/mob = name or phone (exact account first, then contains). */
    static Object findUserList(Req r) {
        JSONObject me = Store.user(r.s("userId"));
        List<JSONObject> hits = new ArrayList<>();
        if (!r.s("friendId").isEmpty()) {
            JSONObject u = Store.userByAny(r.s("friendId"));
            if (u != null) hits.add(u);
        } else {
            String q = r.s("userName").isEmpty() ? r.s("mob") : r.s("userName");
            if (!q.isEmpty()) {
                for (JSONObject u : Store.users()) if (q.equals(u.getString("phone")) || q.equals(u.getString("loginId"))) hits.add(u);
                for (JSONObject u : Store.users())
                    if (!hits.contains(u) && (Store.name(u).contains(q) || (q.length() >= 4 && u.getString("phone").contains(q)))) hits.add(u);
            }
        }
        int page = Math.max(1, r.i("toPage", 1)), size = Math.max(1, r.i("pageSize", 10));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) list.add(person(me, hits.get(i)));
        JSONObject o = new JSONObject(true);
        o.put("userList", list);
        o.put("total", hits.size());
        return o;
    }

    static JSONObject flag(boolean b) {
        JSONObject o = new JSONObject();
        o.put("flag", b);
        return o;
    }

    static void befriend(String a, String b) {
        if (!Store.friendsOf(a).contains(b)) Store.friendsOf(a).add(b);
        if (!Store.friendsOf(b).contains(a)) Store.friendsOf(b).add(a);
    }

    static Object sendApply(Req r) {
        JSONObject from = Store.needUser(r.s("formUserId")), to = Store.userByAny(r.s("toUserId"));
        if (to == null) throw new Fail("用户不存在");
        String f = from.getString("userId"), t = to.getString("userId");
        if (f.equals(t)) throw new Fail("不能添加自己为好友");
        if (Store.areFriends(f, t)) throw new Fail("你们已经是好友了");
        JSONObject theirs = pendingApply(t, f);
        if (theirs != null) {                       // they asked first: both want it
            theirs.put("status", 1);
            theirs.put("answerTime", Store.now());
            befriend(f, t);
            return flag(true);
        }
        JSONObject mine = pendingApply(f, t);
        if (mine == null) {
            mine = new JSONObject(true);
            mine.put("applyId", Store.newId());
            mine.put("from", f);
            mine.put("to", t);
            mine.put("status", 0);
            Store.list("applies").add(mine);
        }
        mine.put("time", Store.now());
        return flag(true);
    }

    /** Applications I sent or got, newest per person: applyType 1 I asked (pending), 2 asks me (pending), 3 accepted. */
    static Object applyList(Req r) {
        JSONObject me = Store.needUser(r.s("userId"));
        String m = me.getString("userId");
        List<JSONObject> all = new ArrayList<>();
        for (Object o : Store.list("applies")) all.add((JSONObject) o);
        all.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        Set<String> seen = new LinkedHashSet<>();
        JSONArray list = new JSONArray();
        for (JSONObject a : all) {
            int st = a.getIntValue("status");
            boolean mineSent = m.equals(a.getString("from")), mineGot = m.equals(a.getString("to"));
            if ((!mineSent && !mineGot) || (st != 0 && st != 1)) continue;
            String other = mineSent ? a.getString("to") : a.getString("from");
            JSONObject ou = Store.user(other);
            if (ou == null || !seen.add(other)) continue;
            JSONObject p = person(me, ou);
            p.put("applyId", a.getString("applyId"));
            p.put("applyType", st == 1 ? "3" : mineSent ? "1" : "2");
            p.put("applyTime", Store.fmt(a.getLongValue("time")));
            p.remove("userTag");
            list.add(p);
        }
        JSONObject o = new JSONObject(true);
        o.put("applyList", list);
        return o;
    }

    /** opt 1 accept, 4 reject; only the receiver may answer a pending application. */
    static Object optApply(Req r) {
        String faId = r.need("faId", "申请不存在"), me = r.s("userId");
        for (Object o : Store.list("applies")) {
            JSONObject a = (JSONObject) o;
            if (!faId.equals(a.getString("applyId"))) continue;
            if (!me.equals(a.getString("to"))) throw new Fail("无权处理该申请");
            if (a.getIntValue("status") != 0) throw new Fail("该申请已处理");
            String opt = r.s("opt");
            if (!opt.equals("1") && !opt.equals("4")) throw new Fail("参数错误");
            a.put("status", Integer.parseInt(opt));
            a.put("answerTime", Store.now());
            if (opt.equals("1")) befriend(a.getString("from"), a.getString("to"));
            return flag(true);
        }
        throw new Fail("申请不存在");
    }

    /** Me first (the app marks its own entry), then my friends. */
    static Object myFriends(Req r) {
        JSONObject me = Store.needUser(r.s("userId"));
        JSONArray list = new JSONArray();
        List<String> ids = new ArrayList<>();
        ids.add(me.getString("userId"));
        for (Object f : Store.friendsOf(me.getString("userId"))) ids.add((String) f);
        for (String id : ids) {
            JSONObject u = Store.user(id);
            if (u == null) continue;
            JSONObject p = new JSONObject(true);
            p.put("userId", id);
            p.put("userName", Store.name(u));
            p.put("userHeadPic", Store.head(u));
            p.put("loginId", u.getString("loginId"));
            p.put("userTag", "1");
            list.add(p);
        }
        JSONObject o = new JSONObject(true);
        o.put("userList", list);
        return o;
    }

    /** frendId is the friend's user id or login id. */
    static Object delFriend(Req r) {
        JSONObject me = Store.needUser(r.s("userId")), other = Store.userByAny(r.s("frendId"));
        if (other == null) throw new Fail("用户不存在");
        String a = me.getString("userId"), b = other.getString("userId");
        if (!Store.areFriends(a, b)) throw new Fail("对方不是您的好友");
        Store.friendsOf(a).remove(b);
        Store.friendsOf(b).remove(a);
        for (Object o : Store.list("applies")) {
            JSONObject ap = (JSONObject) o;
            boolean between = (a.equals(ap.getString("from")) && b.equals(ap.getString("to"))) || (b.equals(ap.getString("from")) && a.equals(ap.getString("to")));
            if (between) ap.put("status", 9);
        }
        return flag(true);
    }

    /** phones "p1,p2,": status 0 not registered, 1 registered, 2 already a friend. */
    static Object checkUserList(Req r) {
        String me = r.s("userId");
        Set<String> phones = new LinkedHashSet<>();
        for (String p : r.s("phones").split(",")) if (!p.trim().isEmpty()) phones.add(p.trim());
        JSONArray list = new JSONArray();
        for (String p : phones) {
            JSONObject u = Store.userByPhone(p), e = new JSONObject(true);
            e.put("phone", p);
            e.put("inUserId", u == null ? "" : u.getString("userId"));
            e.put("realname", u == null ? "" : Store.name(u));
            e.put("headpic", u == null ? "" : Store.head(u));
            e.put("status", u == null ? 0 : Store.areFriends(me, u.getString("userId")) ? 2 : 1);
            list.add(e);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        return o;
    }

    static Object messageCenter(Req r) {
        String me = Store.needUser(r.s("userId")).getString("userId");
        int applies = 0, sys = 0, invites = 0;
        for (Object o : Store.list("applies")) if (me.equals(((JSONObject) o).getString("to")) && ((JSONObject) o).getIntValue("status") == 0) applies++;
        for (Object o : Store.list("sysmsgs")) if (me.equals(((JSONObject) o).getString("userId")) && ((JSONObject) o).getIntValue("readFlag") == 0) sys++;
        for (Object o : Store.list("invites")) if (me.equals(((JSONObject) o).getString("to")) && ((JSONObject) o).getIntValue("status") == 0) invites++;
        JSONObject out = new JSONObject(true);
        out.put("applyCount", applies);
        out.put("sysCount", sys);
        out.put("inviteCount", invites);
        return out;
    }

    // ------------------------------------------------------------------ rooms

    static JSONObject room(String id) { return id == null ? null : Store.map("rooms").getJSONObject(id); }

    static JSONObject needRoom(String id) {
        JSONObject r = room(id);
        if (r == null) throw new Fail("群组不存在");
        return r;
    }

    static JSONObject member(JSONObject room, String userId) {
        for (Object o : room.getJSONArray("members")) if (userId.equals(((JSONObject) o).getString("userId"))) return (JSONObject) o;
        return null;
    }

    static JSONObject newRoom(String id, String name, JSONObject creator, boolean project, String formUrl) {
        JSONObject room = new JSONObject(true);
        room.put("id", id);
        room.put("name", name);
        room.put("createId", creator.getString("userId"));
        room.put("createName", Store.name(creator));
        room.put("notice", "");
        room.put("project", project ? 1 : 0);
        room.put("formUrl", formUrl == null ? "" : formUrl);
        room.put("created", Store.now());
        room.put("members", new JSONArray());
        Store.map("rooms").put(id, room);
        addMember(room, creator.getString("userId"), null, null);
        return room;
    }

    /** Adds a user (by user id or login id) unless present; returns the member entry or null if no such user. */
    static JSONObject addMember(JSONObject room, String who, String name, String entryId) {
        JSONObject u = Store.userByAny(who);
        if (u == null) return null;
        JSONObject m = member(room, u.getString("userId"));
        if (m != null) return m;
        m = new JSONObject(true);
        m.put("id", entryId == null || entryId.isEmpty() ? Store.newId() : entryId);
        m.put("userId", u.getString("userId"));
        m.put("userName", name == null || name.isEmpty() ? Store.name(u) : name);
        m.put("ofUserId", u.getString("loginId"));
        m.put("status", 0);
        m.put("joinTime", Store.now());
        room.getJSONArray("members").add(m);
        return m;
    }

    static Object createRoom(Req r) {
        String id = r.need("openFireId", "缺少群组编号");
        if (room(id) != null) throw new Fail("群组已存在");
        JSONObject creator = Store.needUser(r.s("chatRoomCreaterId"));
        String name = r.s("chatRoomName").isEmpty() ? "群聊" : r.s("chatRoomName");
        JSONObject room = newRoom(id, name, creator, false, "");
        room.put("pass", r.s("chatRoomPass"));
        for (Object o : r.arr("memberList")) {
            JSONObject e = (JSONObject) o;
            String who = e.getString("userId") != null && !e.getString("userId").isEmpty() ? e.getString("userId") : e.getString("ofUserId");
            if (who != null) addMember(room, who, e.getString("userName"), e.getString("id"));
        }
        member(room, creator.getString("userId")).put("status", r.i("status", 0));
        JSONObject o = new JSONObject(true);
        o.put("roomId", id);
        o.put("userCount", room.getJSONArray("members").size());
        return o;
    }

    /** {"flag":[room as seen by memberId]} — status is that member's do-not-disturb flag. */
    static Object findRoom(Req r) {
        JSONObject room = needRoom(r.s("chatRoomId"));
        JSONObject me = member(room, r.s("memberId"));
        JSONObject e = new JSONObject(true);
        e.put("id", room.getString("id"));
        e.put("name", room.getString("name"));
        e.put("createId", room.getString("createId"));
        e.put("createName", room.getString("createName"));
        e.put("status", me == null ? 0 : me.getIntValue("status"));
        e.put("userCount", room.getJSONArray("members").size());
        e.put("by3", room.getIntValue("project"));
        e.put("by4", room.getString("notice"));
        e.put("by5", room.getString("formUrl"));
        JSONArray a = new JSONArray();
        a.add(e);
        JSONObject o = new JSONObject(true);
        o.put("flag", a);
        return o;
    }

    static Object updateRoom(Req r) {
        JSONObject room = needRoom(r.s("chatRoomId"));
        if (member(room, r.s("operatorId")) == null) throw new Fail("您不在该群组中");
        String name = r.s("chatRoomName");
        if (!name.isEmpty() && !name.equals(room.getString("name"))) {
            if (room.getIntValue("project") == 1) throw new Fail("项目群不能修改名称");
            room.put("name", name);
        }
        if (r.data.containsKey("notice")) room.put("notice", r.s("notice"));
        return new JSONObject();
    }

    static Object roomMembers(Req r) {
        JSONObject room = needRoom(r.s("chatRoomId"));
        JSONArray list = new JSONArray();
        for (Object o : room.getJSONArray("members")) {
            JSONObject m = (JSONObject) o, u = Store.user(m.getString("userId")), e = new JSONObject(true);
            e.put("userId", m.getString("userId"));
            e.put("userName", u == null ? m.getString("userName") : Store.name(u));
            e.put("headPic", Store.head(u));
            e.put("roomId", room.getString("id"));
            e.put("by2", u == null ? m.getString("ofUserId") : u.getString("loginId"));
            list.add(e);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        return o;
    }

    static Object addMembers(Req r) {
        String op = r.s("operatorId");
        int added = 0;
        for (Object o : r.arr("memberList")) {
            JSONObject e = (JSONObject) o;
            JSONObject room = needRoom(e.getString("chatRoomId"));
            if (member(room, op) == null) throw new Fail("您不在该群组中");
            String who = e.getString("userId") != null && !e.getString("userId").isEmpty() ? e.getString("userId") : e.getString("ofUserId");
            int before = room.getJSONArray("members").size();
            addMember(room, who, e.getString("userName"), e.getString("id"));
            added += room.getJSONArray("members").size() - before;
        }
        JSONObject o = new JSONObject();
        o.put("added", added);
        return o;
    }

    /**
     * A member leaves or is removed; an empty room is dissolved; an owner who leaves a group dissolves it (the others get
     * the room-change push, objType destruction), one who leaves a project room hands it to the next member.
     */
    static Object delMember(Req r) {
        JSONObject room = needRoom(r.s("chatRoomId"));
        JSONObject m = member(room, r.s("userId"));
        if (m == null) throw new Fail("该用户不在群组中");
        room.getJSONArray("members").remove(m);
        JSONArray ms = room.getJSONArray("members");
        if (ms.isEmpty()) Store.map("rooms").remove(room.getString("id"));
        else if (room.getString("createId").equals(m.getString("userId")) && room.getIntValue("project") == 0) dissolve(room, m);
        else if (room.getString("createId").equals(m.getString("userId"))) {
            JSONObject next = Store.user(ms.getJSONObject(0).getString("userId"));
            room.put("createId", ms.getJSONObject(0).getString("userId"));
            room.put("createName", next == null ? ms.getJSONObject(0).getString("userName") : Store.name(next));
        }
        String pid = room.getString("id");
        JSONObject p = Store.map("projects").getJSONObject(pid);
        if (p != null) p.getJSONArray("members").remove(m.getString("userId"));
        removed(room, Store.tokenUser(r.token), Store.user(m.getString("userId")));
        return new JSONObject();
    }

    /** The owner dissolved the group: it is gone, and each member left in it is told by the room-change push. */
    static void dissolve(JSONObject room, JSONObject owner) {
        Store.map("rooms").remove(room.getString("id"));
        JSONObject ou = Store.user(owner.getString("userId"));
        String name = ou == null ? owner.getString("userName") : Store.name(ou);
        String msg = "群主" + name + "已解散群聊「" + room.getString("name") + "」";
        for (Object o : room.getJSONArray("members")) {
            JSONObject u = Store.user(((JSONObject) o).getString("userId"));
            if (u == null) continue;
            JSONObject x = new JSONObject(true);
            x.put("delMsg", msg);
            x.put("groupId", room.getString("id"));
            x.put("groupName", room.getString("name"));
            x.put("createrId", owner.getString("userId"));
            x.put("createrName", name);
            x.put("delMemId", u.getString("userId"));
            x.put("delMemName", Store.name(u));
            x.put("objType", "destruction");
            Push.toUser(u, 11, "群聊通知", msg, x.toJSONString());
        }
    }

    /** A member removed by another member gets the room-change push (msgType 11, objType delete); one who leaves gets none. */
    static void removed(JSONObject room, JSONObject by, JSONObject gone) {
        String pid = room.getString("id");
        if (by != null && gone != null && !by.getString("userId").equals(gone.getString("userId"))) {
            JSONObject x = new JSONObject(true);
            x.put("delMsg", "您已被" + Store.name(by) + "移出群聊「" + room.getString("name") + "」");
            x.put("groupId", pid);
            x.put("groupName", room.getString("name"));
            x.put("createrId", by.getString("userId"));
            x.put("createrName", Store.name(by));
            x.put("delMemId", gone.getString("userId"));
            x.put("delMemName", Store.name(gone));
            x.put("objType", "delete");
            Push.toUser(gone, 11, "群聊通知", x.getString("delMsg"), x.toJSONString());
        }
    }

    static Object mute(Req r) {
        JSONObject room = needRoom(r.s("chatRoomId"));
        JSONObject m = member(room, r.s("memberId"));
        if (m == null) throw new Fail("您不在该群组中");
        m.put("status", r.i("status", 0) == 1 ? 1 : 0);
        return new JSONObject();
    }

    static Object myRooms(Req r) {
        String me = Store.needUser(r.s("userId")).getString("userId");
        JSONArray list = new JSONArray();
        for (Object o : Store.map("rooms").values()) {
            JSONObject room = (JSONObject) o, m = member(room, me);
            if (m == null) continue;
            JSONObject e = new JSONObject(true);
            e.put("ROOM_ID", room.getString("id"));
            e.put("ROOM_NAME", room.getString("name"));
            e.put("STATUS", m.getIntValue("status"));
            e.put("JOIN_TIME", Store.fmt(m.getLongValue("joinTime")));
            list.add(e);
        }
        JSONObject out = new JSONObject(true);
        out.put("msg", "查询成功");
        out.put("falg", 1);
        out.put("result", list);
        return out;
    }

    /**
     * A chat message was sent: work out who gets a notification (room members but the sender, or the 1:1 target),
     * honouring mute flags and notify settings unless forced (@); records them (there is no phone push service here).
     */
    static Object pushSet(Req r) {
        int n = 0;
        for (Object o : r.arr("senderList")) {
            JSONObject e = (JSONObject) o;
            String sender = e.getString("sendUserId") == null ? "" : e.getString("sendUserId");
            JSONObject ext = new JSONObject();
            try { if (e.getString("extendObj") != null) ext = com.alibaba.fastjson.JSON.parseObject(e.getString("extendObj")); } catch (Exception ignored) { }
            boolean forced = ext.getIntValue("forcedPush") == 1;
            Set<String> forcedUsers = new LinkedHashSet<>();
            if (ext.getString("forcedPushUserList") != null) for (String s : ext.getString("forcedPushUserList").split(",")) forcedUsers.add(s.trim());
            List<String[]> targets = new ArrayList<>();   // {userId, muted}
            String roomId = e.getString("roomId");
            if (roomId != null && !roomId.isEmpty() && room(roomId) != null) {
                for (Object mo : room(roomId).getJSONArray("members")) {
                    JSONObject m = (JSONObject) mo;
                    if (!m.getString("userId").equals(sender)) targets.add(new String[]{m.getString("userId"), m.getString("status")});
                }
            } else {
                JSONObject u = Store.userByAny(e.getString("userId"));
                if (u != null) targets.add(new String[]{u.getString("userId"), "0"});
            }
            for (String[] t : targets) {
                JSONObject u = Store.user(t[0]);
                if (u == null) continue;
                boolean wanted = Accounts.notifyConfig(u).getIntValue("receiveStatus") == 1 && !"1".equals(t[1]);
                boolean force = forced && (forcedUsers.isEmpty() || forcedUsers.contains(u.getString("userId")) || forcedUsers.contains(u.getString("loginId")));
                if (!wanted && !force) continue;
                JSONObject p = new JSONObject(true);
                p.put("userId", u.getString("userId"));
                p.put("title", e.getString("userName"));
                p.put("content", e.getString("content"));
                p.put("roomId", roomId);
                p.put("sendUserId", sender);
                p.put("time", Store.now());
                Store.list("pushes").add(p);
                Push.toUser(u, 5, e.getString("userName"), e.getString("content"), e.getString("extendObj"));
                n++;
            }
        }
        while (Store.list("pushes").size() > 500) Store.list("pushes").remove(0);
        JSONObject o = new JSONObject();
        o.put("count", n);
        return o;
    }

    private Social() { }
}
