package glt.server;

import com.alibaba.fastjson.JSONObject;
import glt.server.Main.Req;
import glt.server.Store.Fail;

import java.security.SecureRandom;

/** Accounts: SMS codes, register, login, tokens, passwords, profile, third-party binding, devices, notify config, points. */
final class Accounts {
    static final SecureRandom RND = new SecureRandom();
    static final String PHONE = "^1\\d{10}$";
    static final String PASSWORD = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
    static final long CODE_LIFE = 10 * 60 * 1000L;

    static void register() {
        Main.INTER.put("getPhoneCode", Accounts::phoneCode);
        Main.INTER.put("checkDeviceUserBand", Accounts::checkDevice);
        Main.INTER.put("modifyIMUser", Accounts::modifyIMUser);
        Main.INTER.put("offline", Accounts::offline);
        Main.INTER.put("getNotifyConfig", Accounts::getNotifyConfig);
        Main.INTER.put("modifyNotifyConfig", Accounts::modifyNotifyConfig);
        Main.INTER.put("getUserInfo", Accounts::publicInfo);
        Main.INTER.put("insertSysErrorLog", Accounts::errorLog);
        Main.EVENTS.put("userRegist", Accounts::regist);
        Main.EVENTS.put("forgetPassword", Accounts::forgetPassword);
        Main.EVENTS.put("findUserInfo", Accounts::findUserInfo);
        Main.EVENTS.put("updateUserMessage", Accounts::updateUserMessage);
        Main.EVENTS.put("bandUser", r -> band(r, true));
        Main.EVENTS.put("unbandUser", r -> band(r, false));
        Main.EVENTS.put("findMyVoucher", Accounts::findMyVoucher);
        Main.EVENTS.put("sendMobMessageCode", r -> codeEvent(r, "1"));
        Main.EVENTS.put("forgetPassSendCode", r -> codeEvent(r, "2"));
        Main.EVENTS.put("updateMessage", r -> codeEvent(r, "3"));
    }

    // ------------------------------------------------------------------ SMS codes

    static String lastCode(String phone, String opt) {
        JSONObject best = null;
        for (String k : Store.map("sms").keySet()) {
            if (!k.startsWith(phone + "#") || (opt != null && !k.equals(phone + "#" + opt))) continue;
            JSONObject c = Store.map("sms").getJSONObject(k);
            if (best == null || c.getLongValue("time") > best.getLongValue("time")) best = c;
        }
        return best == null ? null : best.getString("code");
    }

    /** Issues (or re-sends while still valid) the code for phone and purpose; written to the log for the user to type. */
    static String issueCode(String phone, String opt) {
        String key = phone + "#" + opt;
        JSONObject c = Store.map("sms").getJSONObject(key);
        if (c == null || Store.now() - c.getLongValue("time") > CODE_LIFE) {
            c = new JSONObject();
            c.put("code", String.format("%06d", RND.nextInt(1000000)));
            c.put("time", Store.now());
            Store.map("sms").put(key, c);
        }
        Main.log("SMS code for " + phone + " (opt " + opt + "): " + c.getString("code"));
        return c.getString("code");
    }

    static void checkCode(String phone, String opt, String code) {
        String key = phone + "#" + opt;
        JSONObject c = Store.map("sms").getJSONObject(key);
        if (code.isEmpty()) throw new Fail("请输入短信验证码");
        if (c == null || Store.now() - c.getLongValue("time") > CODE_LIFE || !c.getString("code").equals(code))
            throw new Fail("验证码错误或已过期");
        Store.map("sms").remove(key);
    }

    /** getPhoneCode.action: mobile, opt (1 register, 2 password, 3 change phone, 4 QQ bind, 5 WeChat bind). */
    static Object phoneCode(Req r) {
        String phone = r.s("mobile"), opt = r.s("opt");
        JSONObject out = new JSONObject(true);
        JSONObject u = Store.userByPhone(phone);
        out.put("exitisUser", u == null ? "0" : "1");
        out.put("flag", 0);
        String refuse = null;
        if (!phone.matches(PHONE)) refuse = "手机号格式不正确";
        else if (opt.equals("1") && u != null) refuse = "该手机号已注册，请直接登录";
        else if (opt.equals("2") && u == null) refuse = "该手机号未注册";
        else if (opt.equals("3") && u != null) refuse = "该手机号已被其他账号使用";
        else if ((opt.equals("4") || opt.equals("5")) && u != null
                && !empty(u.getString(opt.equals("5") ? "openId" : "qqCode"))) {
            out.put("flag", 1);
            refuse = "该手机号已绑定其他" + (opt.equals("5") ? "微信" : "QQ") + "账号";
        } else if (!opt.matches("[1-5]")) refuse = "参数错误";
        if (refuse != null) {
            out.put("status", 0);
            out.put("msg", refuse);
            return out;
        }
        issueCode(phone, opt);
        out.put("status", 1);
        out.put("msg", "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
        return out;
    }

    /** The older loadMultipleData code senders (userName only). */
    static Object codeEvent(Req r, String opt) {
        String phone = r.need("userName", "请输入手机号");
        if (!phone.matches(PHONE)) throw new Fail("手机号格式不正确");
        issueCode(phone, opt);
        JSONObject o = new JSONObject(true);
        o.put("flag", 1);
        o.put("msg", "验证码已发送");
        return o;
    }

    // ------------------------------------------------------------------ register / login

    static Object tempToken(Req r) {
        r.replyToken = Store.issueToken("");
        return new JSONObject();
    }

    static String newTjm() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(abc.charAt(RND.nextInt(abc.length())));
            if (Store.userByField("tjm", b.toString()) == null) return b.toString();
        }
    }

    static JSONObject newUser(String phone, String realName) {
        JSONObject u = new JSONObject(true);
        // the same phone gets the same id after a reset, so its XMPP account (password = userId) stays usable
        String id = java.util.UUID.nameUUIDFromBytes(("user:" + phone).getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString().replace("-", "");
        u.put("userId", id);
        u.put("phone", phone);
        u.put("loginId", phone);
        u.put("realName", realName);
        u.put("headPic", "");
        u.put("sex", "");
        u.put("adress", "");
        u.put("email", "");
        u.put("openId", "");
        u.put("qqCode", "");
        u.put("tjm", newTjm());
        u.put("created", Store.now());
        u.put("offlineTime", Store.now());
        u.put("deviceId", "");
        u.put("xmppOk", false);
        Store.map("users").put(id, u);
        return u;
    }

    static void provisionLater(Req r, JSONObject u) {
        final String account = u.getString("loginId"), userId = u.getString("userId");
        r.after.add(() -> {
            boolean ok = Xmpp.provision(account, userId);
            synchronized (Store.LOCK) {
                JSONObject cur = Store.user(userId);
                if (cur != null && account.equals(cur.getString("loginId"))) cur.put("xmppOk", ok);
                Store.save();
            }
        });
    }

    /** userRegist: phone + SMS code + password (or a WeChat openId / QQ qqCode bound to the phone). */
    static Object regist(Req r) {
        String phone = r.need("userName", "请输入手机号");
        if (!phone.matches(PHONE)) throw new Fail("请输入有效的手机号");
        String openId = r.s("openId"), qq = r.s("qqCode");
        boolean third = !openId.isEmpty() || !qq.isEmpty();
        String field = !openId.isEmpty() ? "openId" : "qqCode", thirdId = !openId.isEmpty() ? openId : qq;
        String what = !openId.isEmpty() ? "微信" : "QQ";
        JSONObject existing = Store.userByPhone(phone);
        JSONObject inviter = null;
        if (!r.s("inviteCode").isEmpty()) {
            inviter = Store.userByField("tjm", r.s("inviteCode").toUpperCase());
            if (inviter == null) throw new Fail("邀请码不存在");
        }
        JSONObject u;
        String msg;
        if (third) {
            checkCode(phone, !openId.isEmpty() ? "5" : "4", r.s("code"));
            JSONObject holder = Store.userByField(field, thirdId);
            if (holder != null && holder != existing) throw new Fail("该" + what + "已绑定其他手机号");
            if (existing != null) {
                if (!empty(existing.getString(field)) && !thirdId.equals(existing.getString(field)))
                    throw new Fail("该手机号已绑定其他" + what + "账号");
                existing.put(field, thirdId);
                Store.sysMsg(existing.getString("userId"), "系统通知", "账号绑定", "您的账号已绑定" + what + "，可使用" + what + "直接登录。", "");
                JSONObject o = result(1, "绑定成功");
                o.put("userId", existing.getString("userId"));
                return o;
            }
            String nick = r.s("nickname");
            u = newUser(phone, nick.isEmpty() ? "用户" + phone.substring(7) : nick);
            u.put(field, thirdId);
            u.put("headPic", r.s("headpic"));
            u.put("sex", r.s("sex"));
            u.put("password", "");
            msg = "注册成功";
        } else {
            checkCode(phone, "1", r.s("code"));
            if (existing != null) throw new Fail("该手机号已注册，请直接登录");
            String pwd = r.need("passWord", "请输入密码");
            if (!pwd.equals(r.s("conPassWord"))) throw new Fail("输入的两次密码不一致");
            if (!pwd.matches(PASSWORD)) throw new Fail("请输入6－20位数字和字母");
            u = newUser(phone, "用户" + phone.substring(7));
            u.put("password", Store.sha256(u.getString("userId") + ":" + pwd));
            msg = "注册成功";
        }
        Store.addPoints(u, 10, "注册奖励");
        if (inviter != null) {
            u.put("inviterId", inviter.getString("userId"));
            Store.addPoints(inviter, 20, "邀请好友注册奖励");
            Store.sysMsg(inviter.getString("userId"), "系统通知", "邀请成功", "您邀请的用户 " + phone.substring(0, 3) + "****" + phone.substring(7) + " 已注册，获得20积分。", "");
        }
        Store.sysMsg(u.getString("userId"), "系统通知", "欢迎加入", "欢迎注册成为会员，已赠送您10积分。完善个人资料可以让好友更容易找到您。", "");
        provisionLater(r, u);
        JSONObject o = result(1, msg);
        o.put("userId", u.getString("userId"));
        return o;
    }

    /** The login (no envelope): userName/passWord, or openId, or qqCode. Reply is wrapped by Main as {code,token,result}. */
    static Object login(Req r) {
        String openId = r.s("openId"), qq = r.s("qqCode");
        JSONObject u;
        if (!openId.isEmpty() || !qq.isEmpty()) {
            u = !openId.isEmpty() ? Store.userByField("openId", openId) : Store.userByField("qqCode", qq);
            if (u == null) {
                JSONObject o = result(3, "请先绑定手机号");
                return o;
            }
        } else {
            String name = r.s("userName"), pwd = r.s("passWord");
            if (name.isEmpty() || pwd.isEmpty()) throw new Fail("请输入账号和密码");
            u = Store.userByPhone(name);
            if (u == null) u = Store.userByField("loginId", name);
            if (u == null || empty(u.getString("password"))
                    || !u.getString("password").equals(Store.sha256(u.getString("userId") + ":" + pwd)))
                throw new Fail("账号或密码错误");
        }
        String token = Store.issueToken(u.getString("userId"));
        u.put("token", token);
        r.replyToken = token;
        provisionLater(r, u);                          // (again) in case the XMPP server lost it
        JSONObject o = result(1, "登录成功");
        o.put("userId", u.getString("userId"));
        o.put("userName", u.getString("loginId"));
        o.put("loginName", u.getString("loginId"));
        o.put("realName", u.getString("realName"));
        o.put("headpic", Store.head(u));
        o.put("loadTimeOut", Integer.getInteger("glt.server.loadTimeOut", 10));
        o.put("userToken", token);
        o.put("offineTime", Store.fmt(u.getLongValue("offlineTime")));
        o.put("ofPath", Xmpp.ofPath());
        o.put("wxBand", empty(u.getString("openId")) ? 0 : 1);
        o.put("qqBand", empty(u.getString("qqCode")) ? 0 : 1);
        return o;
    }

    /** forgetPassword: phone + code (opt 2) + new password twice. Answered with flag as a string. */
    static Object forgetPassword(Req r) {
        String phone = r.need("userName", "请输入手机号");
        JSONObject u = Store.userByPhone(phone);
        if (u == null) throw new Fail("该手机号未注册");
        checkCode(phone, "2", r.s("code"));
        String pwd = r.need("passWord", "请输入新密码");
        if (!pwd.equals(r.s("conPassWord"))) throw new Fail("输入的两次密码不一致");
        if (!pwd.matches(PASSWORD)) throw new Fail("请输入6－20位数字和字母");
        u.put("password", Store.sha256(u.getString("userId") + ":" + pwd));
        Store.sysMsg(u.getString("userId"), "系统通知", "密码已修改", "您的登录密码已于" + Store.fmt(Store.now()) + "修改。", "");
        JSONObject o = new JSONObject(true);
        o.put("flag", "1");
        o.put("msg", "密码修改成功");
        return o;
    }

    // ------------------------------------------------------------------ profile

    static Object findUserInfo(Req r) {
        JSONObject u = Store.user(r.s("userId"));
        if (u == null) { r.result = 0; throw new Fail("用户不存在"); }
        JSONObject o = new JSONObject(true);
        o.put("userId", u.getString("userId"));
        o.put("userName", Store.name(u));
        o.put("realName", u.getString("realName"));
        o.put("headPic", Store.head(u));
        o.put("integral", Store.points(u));
        o.put("qqCode", u.getString("qqCode"));
        o.put("openId", u.getString("openId"));
        o.put("tjm", u.getString("tjm"));
        o.put("sex", u.getString("sex"));
        o.put("adress", u.getString("adress"));
        o.put("mobile", u.getString("phone"));
        o.put("email", u.getString("email"));
        return o;
    }

    static Object updateUserMessage(Req r) {
        JSONObject u = Store.needUser(r.s("userId"));
        if ("1".equals(r.s("isChangeMob"))) {
            String phone = r.s("phone");
            if (!phone.equals(u.getString("phone"))) {
                if (!phone.matches(PHONE)) throw new Fail("请输入有效的手机号");
                if (Store.userByPhone(phone) != null) throw new Fail("该手机号已被其他账号使用");
                checkCode(phone, "3", r.s("code"));
                u.put("phone", phone);
                u.put("loginId", phone);
                u.put("xmppOk", false);
                provisionLater(r, u);
            }
        }
        if (!r.s("userName").isEmpty()) u.put("realName", r.s("userName"));
        if (r.data.containsKey("sex")) u.put("sex", r.s("sex"));
        if (r.data.containsKey("adress")) u.put("adress", r.s("adress"));
        if (r.data.containsKey("headPic")) u.put("headPic", r.s("headPic"));
        return result(1, "修改成功");
    }

    /** bandUser / unbandUser: opt 1 WeChat (openId), 2 QQ (qqCode); code = the third-party id. */
    static Object band(Req r, boolean bind) {
        JSONObject u = Store.needUser(r.s("userId"));
        String field = "1".equals(r.s("opt")) ? "openId" : "qqCode", what = "1".equals(r.s("opt")) ? "微信" : "QQ";
        String code = r.s("code");
        if (bind) {
            if (code.isEmpty()) throw new Fail("授权信息为空");
            JSONObject holder = Store.userByField(field, code);
            if (holder != null && holder != u) throw new Fail("该" + what + "已绑定其他账号");
            u.put(field, code);
            return result(1, what + "绑定成功");
        }
        if (empty(u.getString(field))) throw new Fail("尚未绑定" + what);
        if (!code.isEmpty() && !code.equals(u.getString(field))) throw new Fail("与已绑定的" + what + "不一致");
        u.put(field, "");
        return result(1, what + "解绑成功");
    }

    static Object publicInfo(Req r) {
        JSONObject u = Store.needUser(r.s("userId"));
        JSONObject o = new JSONObject(true);
        o.put("userId", u.getString("userId"));
        o.put("userName", Store.name(u));
        o.put("headPic", Store.head(u));
        o.put("loginId", u.getString("loginId"));
        o.put("phone", u.getString("phone"));
        o.put("sex", u.getString("sex"));
        return o;
    }

    static Object errorLog(Req r) {
        JSONObject e = new JSONObject(true);
        e.put("userId", r.s("userId"));
        e.put("errorlog", r.s("errorlog"));
        e.put("time", Store.fmt(Store.now()));
        Store.list("errors").add(e);
        return new JSONObject();
    }

    // ------------------------------------------------------------------ devices, presence, notify config

    /** status 1: this device may hold the session; 0: the user is bound to another device. */
    static Object checkDevice(Req r) {
        JSONObject u = Store.user(r.s("userId"));     // unknown user: no binding; the login that follows will fail
        String dev = r.s("deviceId"), bound = u == null ? "" : u.getString("deviceId");
        JSONObject o = new JSONObject();
        o.put("status", dev.isEmpty() || empty(bound) || bound.equals(dev) ? 1 : 0);
        return o;
    }

    /** opt 1 binds the push device to the user (one user per device), opt 2 unbinds it. */
    static Object modifyIMUser(Req r) {
        JSONObject u = Store.needUser(r.s("userId"));
        String dev = r.s("deviceId");
        if ("1".equals(r.s("opt"))) {
            bindDevice(u, dev);
        } else if ("2".equals(r.s("opt"))) {
            if (dev.isEmpty() || dev.equals(u.getString("deviceId"))) u.put("deviceId", "");
        } else throw new Fail("参数错误");
        JSONObject o = new JSONObject();
        o.put("status", 1);
        return o;
    }

    /** Binds the push device to the user; the device the user leaves gets the forced-logout push (msgType 6). */
    static void bindDevice(JSONObject u, String dev) {
        if (dev.isEmpty()) return;
        for (JSONObject other : Store.users())
            if (other != u && dev.equals(other.getString("deviceId"))) other.put("deviceId", "");
        String old = u.getString("deviceId");
        if (!empty(old) && !old.equals(dev)) {
            Main.log("user " + u.getString("loginId") + " moved from device " + old + " to " + dev);
            Push.toDevice(old, 6, "下线通知", "您的账户在其他设备上登录", "");
        }
        u.put("deviceId", dev);
    }

    static Object offline(Req r) {
        JSONObject u = Store.needUser(r.s("userId"));
        u.put("offlineTime", Store.now());
        return new JSONObject();
    }

    static JSONObject notifyConfig(JSONObject u) {
        JSONObject n = u.getJSONObject("notify");
        if (n == null) {
            n = new JSONObject(true);
            n.put("receiveStatus", 1);
            n.put("receiveDayRule", "1,2,3,4,5,0,6");
            n.put("receiveStartTime", 0);
            n.put("receiveEndTime", 23);
            n.put("receiveStartMinute", 0);
            n.put("receiveEndMinute", 0);
            n.put("receiveVoice", 1);
            u.put("notify", n);
        }
        return n;
    }

    /** Always hands a token back (the app stores it even when empty): the user's session, else the caller's, else a new temporary one. */
    static Object getNotifyConfig(Req r) {
        JSONObject u = Store.needUser(r.s("userId"));
        String t = u.getString("token");
        if (!Store.tokenKnown(t)) t = Store.tokenKnown(r.token) ? r.token : Store.issueToken("");
        r.replyToken = t;
        JSONObject o = new JSONObject(true);
        o.putAll(notifyConfig(u));
        o.put("userId", u.getString("userId"));
        return o;
    }

    static Object modifyNotifyConfig(Req r) {
        JSONObject u = Store.needUser(r.s("userId"));
        JSONObject n = notifyConfig(u);
        for (String k : new String[]{"receiveStatus", "receiveStartTime", "receiveEndTime", "receiveStartMinute", "receiveEndMinute", "receiveVoice"})
            if (r.data.containsKey(k)) n.put(k, r.i(k, n.getIntValue(k)));
        if (r.data.containsKey("receiveDayRule")) n.put("receiveDayRule", r.s("receiveDayRule"));
        JSONObject o = new JSONObject();
        o.put("status", 1);
        return o;
    }

    // ------------------------------------------------------------------ points / VIP (nothing is sold here: a member only by Main.grantVip)

    static Object findMyVoucher(Req r) {
        JSONObject u = Store.user(r.s("userId"));
        if (u == null) { r.result = 0; throw new Fail("用户不存在"); }
        int pts = Store.points(u);
        JSONObject o = new JSONObject(true);
        o.put("integral", pts);
        o.put("voucher", String.valueOf(pts));
        o.put("vipStatus", u.getIntValue("vipStatus"));
        o.put("expireTime", u.getString("expireTime") == null ? "" : u.getString("expireTime"));
        com.alibaba.fastjson.JSONArray l = new com.alibaba.fastjson.JSONArray();
        com.alibaba.fastjson.JSONArray src = u.getJSONArray("points");
        if (src != null) for (int i = src.size() - 1; i >= 0; i--) l.add(src.get(i));
        o.put("list", l);
        return o;
    }

    // ------------------------------------------------------------------ helpers

    static JSONObject result(int flag, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("flag", flag);
        o.put("msg", msg);
        return o;
    }

    static boolean empty(String s) { return s == null || s.isEmpty(); }

    private Accounts() { }
}
