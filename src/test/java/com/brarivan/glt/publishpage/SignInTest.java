/*
 * Robolectric UI tests of daily sign-in at a project, run against the servers raised before each
 * test and driven through the `host` rule by clicking visible texts and view ids. Users, projects
 * and invitations are made directly on the server through `glt.server.Main`, and its state is read
 * back for checks. The project page's buttons are not clicked in the web page. `pageButton` calls
 * the `wst` JavaScript interface of the current `NewWebActivity` with the same payload the page
 * would send. `signInAs` posts a second user's sign-in over HTTP, so a list can hold records from
 * more than one user or project.
 */
package com.brarivan.glt.publishpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.brarivan.glt.R;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.Servers;
import com.brarivan.glt.host.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.brarivan.glt.host.OwnProcessRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J25: sign in at a project from its page in the web shell, the daily limit, my records by day (of a project, of all). */
@RunWith(OwnProcessRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class SignInTest {
    @org.junit.Rule
    public final AppHost host = new AppHost();

    @Before
    public void servers() throws Exception {
        // Runs before each test, ahead of the server calls and app requests the test makes.
        Servers.up();
    }

    @Test
    public void signInUpToTheDailyLimitAndSeeTheRecordsOfTheDay() throws Exception {
        Session.newUser(host, "13801000001", "abc123");
        String projectId = glt.server.Main.createProject(glt.server.Main.userIdOf("13801000001"), "天府工地", "2");
        host.clickText("首页");
        host.clickText("我的管理");
        host.clickText("施工管理");
        // Each `until` waits for its condition, with 10000 as the limit. This one waits for the
        // web shell, since `pageButton` needs its WebView.
        host.until(10000, () -> host.current() instanceof NewWebActivity);
        // the project page's 签到 button: app('{"code":"1001","opt":"{projectId, projectname}"}')
        pageButton("1001", projectId, "天府工地");
        // The counter before any sign-in shows 0 done and 4 left, so the daily limit here is 4.
        host.until(10000, () -> host.visibleTexts().contains("今日已签到0次,剩余4次"));
        // The address is typed once and every record keeps it, shown as "签到备注: 东门" in the list
        // checked below.
        host.type(R.id.mtv_adddress, "东门");
        for (int i = 1; i <= 4; i++) {
            host.click(R.id.layout_qiandao);
            // Traced: i=1 expects "今日已签到1次,剩余3次" and i=4 expects "今日已签到4次,剩余0次". A new local is
            // made each pass so the lambda captures a fixed value.
            String expected = "今日已签到" + i + "次,剩余" + (4 - i) + "次";
            host.until(10000, () -> host.visibleTexts().contains(expected));
        }
        // A fifth click over the limit only raises a toast repeating the full count. The server
        // still holds 4 signs, so the extra click stored nothing.
        host.click(R.id.layout_qiandao);
        assertEquals("今日已签到4次,剩余0次", ShadowToast.getTextOfLatestToast());
        assertEquals(4, glt.server.Main.state().getJSONArray("signs").size());

        host.clickText("我的");
        host.until(10000, () -> host.current() instanceof MyQianDaoListActivity && host.visibleTexts().contains("签到备注: 东门"));
        String texts = host.visibleTexts();
        // A split limit of -1 keeps trailing empty strings, so pieces minus one is the number of
        // markers, even when the text ends with one. Four markers give 5 pieces, which gives 4.
        assertEquals(4, texts.split("签到备注: 东门", -1).length - 1);
        // Today's day is formatted with the JVM's default time zone and locale, so it matches the
        // list only if the app uses the same.
        assertTrue(texts.contains(new java.text.SimpleDateFormat("dd日").format(new java.util.Date())));

        // 发布 → 我的签到 (no project given): the sign-ins of all the user's projects
        signInAs(glt.server.Main.userIdOf("13801000001"), glt.server.Main.createProject(glt.server.Main.userIdOf("13801000001"), "双流工地", "2"));
        // Finishes activities one by one, settling after each, until the main tabs are on top, so
        // "发布" is clickable.
        while (!(host.current() instanceof com.brarivan.glt.MainTabActivity)) {
            host.current().finish();
            host.settle(300);
        }
        host.clickText("发布");
        host.clickText("我的签到");
        host.until(10000, () -> host.current() instanceof MyQianDaoListActivity && host.visibleTexts().contains("签到备注: 南门")
                && host.visibleTexts().contains("签到备注: 东门"));
    }

    @Test
    public void projectSignInListShowsEveryMemberWhoSignedIn() throws Exception {
        // The owner exists only on the server. The device is logged in as 13801000003, the invited
        // member.
        String owner = glt.server.Main.addUser("13801000002", "abc123", "王工长");
        String projectId = glt.server.Main.createProject(owner, "锦江工地", "2");
        Session.newUser(host, "13801000003", "abc123");
        glt.server.Main.invite(projectId, owner, "13801000003");
        host.clickText("首页");
        host.clickText("我的管理");
        host.clickText("邀请确认(1)");
        host.clickText("接受");
        host.until(10000, () -> host.visibleTexts().contains("已接受"));
        host.clickText("返回");
        host.clickText("参与管理");
        host.until(10000, () -> host.current() instanceof NewWebActivity);
        pageButton("1001", projectId, "锦江工地");
        host.until(10000, () -> host.visibleTexts().contains("今日已签到0次,剩余4次"));
        host.click(R.id.layout_qiandao);
        host.until(10000, () -> host.visibleTexts().contains("今日已签到1次,剩余3次"));
        // The owner signs in too, so the project has two signers today and the list below must
        // count 2 people.
        signInAs(owner, projectId);
        host.clickText("返回");
        host.until(10000, () -> host.current() instanceof NewWebActivity);
        pageButton("1009", projectId, "锦江工地");
        host.until(10000, () -> host.current() instanceof com.brarivan.glt.messagepage.NewProjectQianDaoListActivity
                && host.visibleTexts().contains("单日签到人数:2人"));
        String texts = host.visibleTexts();
        // The visible texts are the failure message, showing what the list held.
        assertTrue(texts, texts.contains("王工长") && texts.contains("用户0003"));
    }

    /** The owner signs in from another phone: the same call QianDaoActivity makes. */
    private void signInAs(String userId, String projectId) {
        com.brarivan.glt.http.HttpNewJsonRequest request = new com.brarivan.glt.http.HttpNewJsonRequest(host.current());
        com.torriren.jyhlibrary.http.async.RequestParams params = com.brarivan.glt.common.UrlManager.getDefaultRequestParmas();
        params.put("formno", "1707041122100004");
        params.put("userid", userId);
        params.put("projectId", projectId);
        params.put("address", "南门");
        params.put("signintimes", 1);
        // A one-element array lets the anonymous listener set a flag that the wait lambda reads.
        // `onFinish` sets it on failure as well, so the wait does not catch a failed request.
        boolean[] done = new boolean[1];
        request.postData(com.brarivan.glt.common.UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "signIn",
                new com.torriren.jyhlibrary.http.HttpRequestListener() {
                    @Override
                    public void onFinish(boolean success) {
                        done[0] = true;
                    }

                    @Override
                    public void onProgress(long total, long current) {
                    }
                });
        host.until(10000, () -> done[0]);
    }

    private void pageButton(String code, String projectId, String name) {
        // With `true`, fastjson keeps keys in insertion order, so the payload's keys come out in
        // the order written here.
        JSONObject opt = new JSONObject(true);
        opt.put("projectId", projectId);
        opt.put("projectname", name);
        JSONObject arg = new JSONObject(true);
        arg.put("code", code);
        // `opt` goes in as a JSON string inside `arg`, so it is encoded twice, as the page's own
        // call passes it.
        arg.put("opt", opt.toJSONString());
        // If no WebView is found, `findWebView` gives null and the `shadowOf` call that follows
        // fails.
        WebView web = findWebView(host.current().getWindow().getDecorView());
        ((NewWebActivity) shadowOf(web).getJavascriptInterface("wst")).startFunction(arg.toJSONString());
    }

    /**
     * Searches depth-first and returns the first WebView in child order, or null when the tree has
     * none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
