/*
 * Serves the HTML pages under /h5/ from a fixed code table instead of from real server data.
 * handle reads the query and any POST form and, while holding Store.LOCK, finds the user from the
 * gczl_Sign cookie. It then routes on the first path segment, turns a Store.Fail into an error
 * page, and calls Store.save after routing. Each page code in PAGES has a colon-separated kind
 * that selects the branch in codePage. The /h5/do actions create projects, invitations, posts and
 * feedback, then answer with a 302 redirect. Favorites, cameras, the shop, VIP purchase and
 * payment show fixed text only.
 */
package glt.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The small H5 pages the app's WebViews open (every code of webViewList, list details, project pages,
 * invitations). The user is the one whose token the app puts in the gczl_Sign cookie; pages that need
 * a login redirect to /h5/Login.html, which the app answers by logging in again and reloading.
 * Buttons call the app through its JS bridge wst.startFunction.
 */
final class H5 {
    /** position, code, title, kind */
    static final String[][] PAGES = {
            {"1", "010110", "行业资讯", "news"},
            {"1", "010111", "公司管理", "projects:4"},
            {"1", "010102", "施工管理", "projects:2"},
            {"1", "010103", "参与管理", "projects:3"},
            {"1", "010113", "新建公司项目", "newproject:4"},
            {"1", "010107", "新建施工项目", "newproject:2"},
            {"2", "010201", "施工班组", "list:talent:1:010207"},
            {"2", "010202", "工人", "list:talent:2:010208"},
            {"2", "010203", "管理人员", "list:talent:3:010209"},
            {"2", "010214", "劳务队伍", "list:talent:4:010213"},
            {"2", "010205", "技术专家", "list:talent:5:010211"},
            {"2", "010206", "电子名片", "list:talent:6:010212"},
            {"0", "010207", "发布施工班组", "publish:talent:1"},
            {"0", "010208", "发布工人信息", "publish:talent:2"},
            {"0", "010209", "发布管理人员", "publish:talent:3"},
            {"0", "010213", "发布劳务队伍", "publish:talent:4"},
            {"0", "010211", "发布技术专家", "publish:talent:5"},
            {"0", "010212", "制作电子名片", "publish:talent:6"},
            {"3", "010301", "材料商家", "list:materials:1:010304"},
            {"3", "010302", "家居广场", "list:materials:2:010305"},
            {"3", "010303", "机械设备商家", "list:materials:3:010306"},
            {"0", "010304", "发布材料商家", "publish:materials:1"},
            {"0", "010305", "发布家居广场", "publish:materials:2"},
            {"0", "010306", "发布机械设备", "publish:materials:3"},
            {"4", "010401", "装修公司", "list:companies:1:010407"},
            {"4", "010402", "建设公司", "list:companies:2:010408"},
            {"4", "010403", "设计公司", "list:companies:3:010409"},
            {"4", "010404", "金融保险公司", "list:companies:4:010410"},
            {"4", "010405", "检测公司", "list:companies:5:010411"},
            {"4", "010406", "关联公司", "list:companies:6:010412"},
            {"0", "010407", "发布装修公司", "publish:companies:1"},
            {"0", "010408", "发布建设公司", "publish:companies:2"},
            {"0", "010409", "发布设计公司", "publish:companies:3"},
            {"0", "010410", "发布金融保险公司", "publish:companies:4"},
            {"0", "010411", "发布检测公司", "publish:companies:5"},
            {"0", "010412", "发布关联公司", "publish:companies:6"},
            {"5", "010501", "招标信息", "list:tenders:1:"},
            {"5", "010502", "中标信息", "list:tenders:2:"},
            {"6", "010601", "资讯资料", "list:news:1:"},
            {"6", "010604", "行业动态", "list:news:4:"},
            {"6", "010605", "协会概况", "list:news:5:"},
            {"6", "010606", "通知公告", "list:news:6:"},
            {"6", "010607", "协会会刊", "list:news:7:"},
            {"7", "010701", "工程拍", "photos"},
            {"8", "010801", "千里眼", "camera"},
            {"0", "010802", "添加设备", "camera"},
            {"9", "050701", "会员中心", "vip"},
            {"9", "050901", "注册协议", "text:register"},
            {"9", "050902", "隐私条款", "text:privacy"},
            {"0", "050101", "我的发布", "mypub"},
            {"0", "050201", "我的收藏", "fav"},
            {"0", "050301", "意见反馈", "feedback"},
            {"0", "050401", "硬件购买", "shop"},
            {"0", "050501", "我的推广", "promo"},
            {"0", "050502", "邀请注册", "invitereg"},
            {"0", "050601", "加盟代理", "agent"},
            {"0", "050702", "会员续费", "vip"},
            {"0", "050801", "服务协议", "text:service"},
            {"0", "051001", "积分兑换", "points"},
            {"0", "9997", "支付结果", "payresult"},
    };

    static final String[] TEXT_KEYS = {"docTItle", "teamName", "title"};

    static String url(String code) {
        if (code.equals("9997")) return Main.pageUrl("/h5/9997?out_trade_no=");
        if (code.equals("050502")) return Main.pageUrl("/h5/050502?tjm=");
        return Main.pageUrl("/h5/" + code);
    }

    static String projectUrl(String id) { return Main.pageUrl("/h5/project/" + id); }
    static String inviteUrl(String id) { return Main.pageUrl("/h5/invite/" + id); }

    static String color(String code) { return String.format("%06x", (code.hashCode() * 2654435761L) & 0x7f7f7f); }

    static String[] page(String code) {
        for (String[] p : PAGES) if (p[1].equals(code)) return p;
        return null;
    }

    // ------------------------------------------------------------------ dispatch

    static void handle(HttpExchange ex, String path, byte[] body) throws Exception {
        Map<String, String> q = Main.form(ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) q.putAll(Main.form(new String(body, StandardCharsets.UTF_8)));
        String html;
        synchronized (Store.LOCK) {
            JSONObject me = Store.tokenUser(cookie(ex, "gczl_Sign"));
            String[] parts = path.substring(4).split("/");
            try {
                html = route(ex, parts, q, me, path);
            } catch (Store.Fail f) {
                html = doc("提示", "<p class=err>" + esc(f.getMessage()) + "</p><p><a href='javascript:history.back()'>返回</a></p>");
            }
            Store.save();
        }
        if (html == null) return;                    // redirected
        Main.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String route(HttpExchange ex, String[] p, Map<String, String> q, JSONObject me, String path) throws Exception {
        String first = p.length > 0 ? p[0] : "";
        switch (first) {
            case "Login.html":
                return doc("登录", "<p>请先登录应用后再打开此页面。</p>");
            case "about":
                return doc("关于我们", "<p>" + esc(Catalog.SEED.getJSONObject("about") == null ? "" : Catalog.SEED.getJSONObject("about").getString("intro")) + "</p>");
            case "detail":
                return detail(p.length > 2 ? p[1] : "", p.length > 2 ? p[2] : "", me);
            case "project":
                if (me == null) return login(ex, path);
                return project(p.length > 1 ? p[1] : "", me);
            case "invite":
                if (me == null) return login(ex, path);
                return invitation(p.length > 1 ? p[1] : "", me);
            case "do":
                if (me == null) return login(ex, path);
                return action(ex, p.length > 1 ? p[1] : "", q, me);
            default:
                String[] pg = page(first);
                if (pg == null) { Main.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return null; }
                return codePage(ex, pg, q, me, path);
        }
    }

    static String codePage(HttpExchange ex, String[] pg, Map<String, String> q, JSONObject me, String path) throws Exception {
        String[] k = pg[3].split(":", -1);
        String title = pg[2];
        switch (k[0]) {
            case "news": {
                StringBuilder b = new StringBuilder();
                List<JSONObject> rows = Catalog.rows(Catalog.cat("news"));
                rows.sort((x, y) -> String.valueOf(y.getString("publishTime")).compareTo(String.valueOf(x.getString("publishTime"))));
                for (JSONObject r : rows) b.append(rowLink(r));
                return doc(title, "<ul>" + b + "</ul>");
            }
            case "list": {
                String[] c = Catalog.cat(k[1]);
                StringBuilder b = new StringBuilder();
                for (JSONObject r : Catalog.rows(c)) if (k[2].equals(r.getString(c[4]))) b.append(rowLink(r));
                String pub = k.length > 3 && !k[3].isEmpty() ? "<p><a class=btn href='" + url(k[3]) + "'>我要发布</a></p>" : "";
                return doc(title, pub + "<ul>" + (b.length() == 0 ? "<li>暂无信息</li>" : b) + "</ul>");
            }
            case "publish": {
                if (me == null) return login(ex, path);
                return doc(title, "<form method=post action='/h5/do/publish'>"
                        + "<input type=hidden name=cat value='" + k[1] + "'><input type=hidden name=type value='" + k[2] + "'>"
                        + "<p>名称<br><input name=title required></p><p>简介/经营范围<br><input name=intro></p>"
                        + "<p>地址/服务区域<br><input name=address></p><p>城市编码<br><input name=cityCode value='" + esc(cookie(ex, "cityCode")) + "'></p>"
                        + "<input type=hidden name=lat value='" + esc(cookie(ex, "lat")) + "'><input type=hidden name=lng value='" + esc(cookie(ex, "lng")) + "'>"
                        + "<p><button>发布</button></p></form>");
            }
            case "projects":
                if (me == null) return login(ex, path);
                return projects(k[1], me, title);
            case "newproject":
                if (me == null) return login(ex, path);
                return doc(title, "<form method=post action='/h5/do/project'><input type=hidden name=kind value='" + k[1] + "'>"
                        + "<p>项目名称<br><input name=name required></p><p><button>创建项目</button></p></form>");
            case "mypub": {
                if (me == null) return login(ex, path);
                StringBuilder b = new StringBuilder();
                for (Object o : Store.list("posts")) {
                    JSONObject r = (JSONObject) o;
                    if (me.getString("userId").equals(r.getString("ownerId"))) b.append(rowLink(Catalog.row(r.getString("cat"), r.getString("bId") != null ? r.getString("bId") : r.getString("id"))));
                }
                return doc(title, "<ul>" + (b.length() == 0 ? "<li>您还没有发布信息</li>" : b) + "</ul>");
            }
            case "fav":
                if (me == null) return login(ex, path);
                return doc(title, "<p>暂无收藏。</p>");
            case "feedback":
                if (me == null) return login(ex, path);
                return doc(title, "<form method=post action='/h5/do/feedback'><p>您的意见<br><textarea name=content required></textarea></p><p><button>提交</button></p></form>");
            case "shop":
                return doc(title, "<p>硬件设备暂未开放在线购买，请联系客服：" + esc(about("serviceTel")) + "</p>");
            case "agent":
                return doc(title, "<p>欢迎加盟代理，请联系客服：" + esc(about("serviceTel")) + "，或发送邮件至 " + esc(about("email")) + "。</p>");
            case "promo": {
                if (me == null) return login(ex, path);
                int n = 0;
                for (JSONObject u : Store.users()) if (me.getString("userId").equals(u.getString("inviterId"))) n++;
                return doc(title, "<p>我的邀请码：<b>" + esc(me.getString("tjm")) + "</b></p><p>已邀请注册：" + n + " 人</p>"
                        + "<p>邀请链接：" + esc(url("050502") + me.getString("tjm")) + "</p>");
            }
            case "invitereg": {
                JSONObject inviter = Store.userByField("tjm", q.getOrDefault("tjm", ""));
                return doc(title, inviter == null ? "<p>邀请码无效。</p>"
                        : "<p>" + esc(Store.name(inviter)) + " 邀请您注册。</p><p>注册时填写邀请码：<b>" + esc(inviter.getString("tjm")) + "</b></p>");
            }
            case "vip":
                if (me == null) return login(ex, path);
                int vip = me.getIntValue("vipStatus");
                String state = vip == 1 || vip == 2 ? (vip == 2 ? "试用会员，" : "会员，") + esc(me.getString("expireTime")) + "到期"
                        : vip == 3 ? "会员已过期" : "您当前不是会员";
                return doc(title, "<p>" + esc(Store.name(me)) + "，" + state + "。</p><p>在线支付暂未开通，无法购买或续费会员。</p>");
            case "points": {
                if (me == null) return login(ex, path);
                StringBuilder b = new StringBuilder();
                JSONArray l = me.getJSONArray("points");
                if (l != null) for (Object o : l) {
                    JSONObject e = (JSONObject) o;
                    b.append("<li>").append(esc(e.getString("CREATE_TIME"))).append(' ').append(esc(e.getString("DEAL_TYPE_DESC")))
                            .append(e.getIntValue("DEAL_TYPE") == 1 ? " +" : " -").append(e.getString("DEAL_INTEGRAL")).append("</li>");
                }
                return doc(title, "<p>当前积分：" + Store.points(me) + "</p><p>积分兑换暂未开放。</p><ul>" + b + "</ul>");
            }
            case "payresult": {
                String no = q.getOrDefault("out_trade_no", "");
                return doc(title, "<p>订单 " + esc(no) + " 未支付：本服务不出售任何商品。</p>");
            }
            case "photos": {
                if (me == null) return login(ex, path);
                StringBuilder b = new StringBuilder();
                for (Object o : Store.map("files").values()) {
                    JSONObject f = (JSONObject) o;
                    if (!me.getString("userId").equals(f.getString("userId"))) continue;
                    if (f.getString("filetype").matches("jpg|jpeg|png|gif")) b.append("<img src='").append(f.getString("fileurl")).append("'>");
                    if (f.getString("filetype").equals("mp4")) {   // a video, shared through the bridge (1027; type 1 group, 2 friend)
                        JSONObject v = new JSONObject(true);
                        v.put("videoUrl", f.getString("fileurl"));
                        v.put("picUrl", "");
                        v.put("palyTime", "");
                        b.append("<p><video src='").append(f.getString("fileurl")).append("' controls></video><br>");
                        v.put("type", 2);
                        b.append(button("分享给好友", "1027", v.toJSONString()));
                        v.put("type", 1);
                        b.append(button("分享到群聊", "1027", v.toJSONString())).append("</p>");
                    }
                }
                return doc(title, b.length() == 0 ? "<p>暂无工程照片。</p>" : b.toString());
            }
            case "camera":
                if (me == null) return login(ex, path);
                return doc(title, "<p>暂无绑定的监控设备。</p>");
            case "text":
                return doc(title, "<p>" + esc(about("text_" + k[1])) + "</p>");
            default:
                return doc(title, "");
        }
    }

    // ------------------------------------------------------------------ pages with data

    static String rowLink(JSONObject r) {
        if (r == null) return "";
        String t = "";
        for (String k : TEXT_KEYS) if (r.getString(k) != null) { t = r.getString(k); break; }
        return "<li><a href='" + r.getString("visitUrl") + "'>" + esc(t) + "</a></li>";
    }

    static String detail(String cat, String id, JSONObject me) {
        JSONObject r = Catalog.row(cat, id);
        if (r == null) throw new Store.Fail("信息不存在或已删除");
        StringBuilder b = new StringBuilder();
        String t = "";
        for (String k : TEXT_KEYS) if (r.getString(k) != null) { t = r.getString(k); break; }
        String[][] fields = {{"publishTime", "发布时间"}, {"costParameter", "类别"}, {"comprehensive", "概要"}, {"keyWords", "关键词"},
                {"searchName", "工种"}, {"workTypes", "工种"}, {"serviceArea", "服务区域"}, {"SEARCH_NAME", "主营"}, {"businTypes", "业务类型"},
                {"address", "地址"}, {"cityName", "城市"}, {"readNum", "阅读"}, {"intro", "简介"}};
        for (String[] f : fields)
            if (r.getString(f[0]) != null && !r.getString(f[0]).isEmpty()) b.append("<p><b>").append(f[1]).append("：</b>").append(esc(r.getString(f[0]))).append("</p>");
        List<JSONObject> files = Catalog.attachments(r, id);
        if (!files.isEmpty()) {
            b.append("<h3>附件</h3>");
            for (JSONObject f : files) b.append("<p>").append(button(esc(f.getString("filename")), "1039", f.toJSONString())).append("</p>");
        }
        String owner = r.getString("ownerId");
        if (owner != null && Store.user(owner) != null && (me == null || !owner.equals(me.getString("userId"))))
            b.append(button("联系发布人", "1011", "{\"userId\":\"" + esc(owner) + "\"}"));
        return doc(t, b.toString());
    }

    static String projects(String kind, JSONObject me, String title) {
        String uid = me.getString("userId");
        StringBuilder b = new StringBuilder();
        for (Object o : Store.map("projects").values()) {
            JSONObject p = (JSONObject) o;
            boolean mine = uid.equals(p.getString("ownerId"));
            boolean show = kind.equals("3") ? !mine && Work.member(p, uid) : mine && kind.equals(p.getString("kind"));
            if (show) b.append("<li><a href='").append(projectUrl(p.getString("id"))).append("'>").append(esc(p.getString("name")))
                    .append("</a> (").append(p.getJSONArray("members").size()).append("人)</li>");
        }
        String create = kind.equals("4") ? "010113" : kind.equals("2") ? "010107" : null;
        return doc(title, (create == null ? "" : "<p><a class=btn href='" + url(create) + "'>新建项目</a></p>")
                + "<ul>" + (b.length() == 0 ? "<li>暂无项目</li>" : b) + "</ul>");
    }

    static String project(String id, JSONObject me) {
        JSONObject p = Work.needProject(id);
        String uid = me.getString("userId");
        if (!Work.member(p, uid)) throw new Store.Fail("您不是该项目成员");
        JSONObject o = new JSONObject(true);
        o.put("projectId", id);
        o.put("projectname", p.getString("name"));
        String opt = o.toJSONString();
        StringBuilder b = new StringBuilder();
        b.append("<p>负责人：").append(esc(Store.name(Store.user(p.getString("ownerId"))))).append("</p>");
        b.append("<p>今日签到：").append(projectSignedToday(id)).append(" 人</p>");
        b.append(button("签到", "1001", opt)).append(button("签到记录", "1009", opt)).append(button("项目群聊", "1008", opt));
        b.append("<h3>成员</h3><ul>");
        for (Object m : p.getJSONArray("members")) b.append("<li>").append(esc(Store.name(Store.user((String) m)))).append("</li>");
        b.append("</ul><h3>邀请成员</h3><form method=post action='/h5/do/invite'><input type=hidden name=projectId value='").append(id)
                .append("'><input name=phone placeholder='对方手机号' required> <button>邀请</button></form>");
        return doc(p.getString("name"), b.toString());
    }

    static int projectSignedToday(String id) {
        List<String> who = new ArrayList<>();
        for (JSONObject s : Work.signs(null, id))
            if (Store.day(s.getLongValue("time")).equals(Store.day(Store.now())) && !who.contains(s.getString("userId"))) who.add(s.getString("userId"));
        return who.size();
    }

    static String invitation(String id, JSONObject me) {
        JSONObject i = Work.inviteById(id);
        if (i == null) throw new Store.Fail("邀请不存在");
        String uid = me.getString("userId");
        if (!uid.equals(i.getString("to")) && !uid.equals(i.getString("from"))) throw new Store.Fail("无权查看该邀请");
        JSONObject p = Work.needProject(i.getString("projectId"));
        int st = i.getIntValue("status");
        StringBuilder b = new StringBuilder("<p>" + esc(Store.name(Store.user(i.getString("from")))) + " 邀请 " + esc(Store.name(Store.user(i.getString("to"))))
                + " 加入项目「" + esc(p.getString("name")) + "」</p><p>状态：" + (st == 0 ? "待处理" : st == 1 ? "已同意" : "已拒绝") + "</p>");
        if (st == 0 && uid.equals(i.getString("to")))
            b.append("<form method=post action='/h5/do/answer'><input type=hidden name=id value='").append(id)
                    .append("'><button name=opt value=1>同意</button> <button name=opt value=2>拒绝</button></form>");
        return doc("项目邀请", b.toString());
    }

    static String action(HttpExchange ex, String what, Map<String, String> q, JSONObject me) throws Exception {
        String uid = me.getString("userId");
        switch (what) {
            case "project": {
                String id = Work.createProject(uid, q.get("name"), q.get("kind"));
                return redirect(ex, projectUrl(id));
            }
            case "invite": {
                Work.invite(q.getOrDefault("projectId", ""), uid, q.get("phone"));
                return redirect(ex, projectUrl(q.get("projectId")));
            }
            case "answer": {
                JSONObject i = Work.inviteById(q.getOrDefault("id", ""));
                if (i == null || !uid.equals(i.getString("to"))) throw new Store.Fail("邀请不存在");
                Work.answer(i, "1".equals(q.get("opt")) ? 1 : 2);
                return redirect(ex, inviteUrl(i.getString("applyId")));
            }
            case "publish": {
                String[] c = Catalog.cat(q.getOrDefault("cat", ""));
                if (c == null || c[0].equals("tenders") || c[0].equals("news")) throw new Store.Fail("不能发布该类信息");
                String title = q.getOrDefault("title", "").trim();
                if (title.isEmpty()) throw new Store.Fail("请输入名称");
                JSONObject r = new JSONObject(true);
                String id = "u" + Store.seq();
                r.put("cat", c[0]);
                r.put(c[2], id);
                r.put(c[3], title);
                r.put(c[4], q.getOrDefault("type", "1"));
                r.put("intro", q.getOrDefault("intro", ""));
                r.put("address", q.getOrDefault("address", ""));
                r.put(c[0].equals("talent") ? "serviceArea" : "SEARCH_NAME", q.getOrDefault("intro", ""));
                r.put("cityCode", q.getOrDefault("cityCode", ""));
                r.put("lat", q.getOrDefault("lat", ""));
                r.put(c[0].equals("talent") ? "lng" : "lon", q.getOrDefault("lng", ""));
                r.put("color", color(id));
                r.put("ownerId", uid);
                r.put("publishTime", Store.fmt(Store.now()));
                Store.list("posts").add(r);
                return redirect(ex, Main.pageUrl("/h5/detail/" + c[0] + "/" + id));
            }
            case "feedback": {
                JSONObject f = new JSONObject(true);
                f.put("userId", uid);
                f.put("content", q.getOrDefault("content", ""));
                f.put("time", Store.fmt(Store.now()));
                Store.list("feedback").add(f);
                return doc("意见反馈", "<p>感谢您的反馈，我们会尽快处理。</p>");
            }
            default:
                throw new Store.Fail("未知操作");
        }
    }

    // ------------------------------------------------------------------ helpers

    static String about(String k) {
        JSONObject a = Catalog.SEED.getJSONObject("about");
        return a == null || a.getString(k) == null ? "" : a.getString(k);
    }

    static String button(String label, String code, String optJson) {
        JSONObject a = new JSONObject(true);
        a.put("code", code);
        a.put("opt", optJson);
        String arg = a.toJSONString();
        return "<button onclick='app(" + esc(com.alibaba.fastjson.JSON.toJSONString(arg)) + ")'>" + label + "</button> ";
    }

    static String login(HttpExchange ex, String path) throws Exception {
        return redirect(ex, Main.pageUrl("/h5/Login.html?back=" + URLEncoder.encode(path, StandardCharsets.UTF_8)));
    }

    static String redirect(HttpExchange ex, String to) throws Exception {
        ex.getResponseHeaders().set("Location", to);
        Main.send(ex, 302, "text/plain", new byte[0]);
        return null;
    }

    static String cookie(HttpExchange ex, String name) {
        List<String> hs = ex.getRequestHeaders().get("Cookie");
        if (hs != null) for (String h : hs) for (String c : h.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return "";
    }

    static String doc(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=utf-8><meta name=viewport content='width=device-width,initial-scale=1'><title>" + esc(title)
                + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}a{color:#4087fd}.btn,button{background:#4087fd;color:#fff;border:0;padding:6px 12px;border-radius:4px;text-decoration:none}"
                + "li{margin:6px 0}img{width:30%;margin:1%}.err{color:#f44336}input,textarea{width:90%;padding:4px}</style>"
                + "<script>function app(s){if(window.wst){wst.startFunction(s);}else{alert('请在应用中打开');}}</script></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private H5() { }
}
