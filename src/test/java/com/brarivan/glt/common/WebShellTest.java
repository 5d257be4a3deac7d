/*
 * Drives the app through an AppHost rule to check its web screens. Home list entries and banners
 * open pages in web shells that carry the session cookies. A page's bridge call opens a file or
 * downloads a drawing. The about screen links out, and a newer server version offers an update.
 * Each test first calls Servers.up, and the version properties set by the update tests are cleared
 * after every test. The helpers below act as the page: page fetches the served HTML with the app's
 * cookies, button pulls out the argument an onclick passes to app(...), and bridge calls the
 * registered wst object on its own thread. Dialog helpers walk a dialog's views for their visible
 * texts.
 */
package com.brarivan.glt.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.Servers;
import com.brarivan.glt.host.Session;
import com.brarivan.glt.personpage.AboutActivity;
import com.brarivan.glt.publishpage.CadExamineActivity;
import com.brarivan.glt.widget.progress.NumberProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.brarivan.glt.host.OwnProcessRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J15 web shell, J26 files and CAD, J35 about, J37 app update. */
@RunWith(OwnProcessRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class WebShellTest {
    /**
     * Title of a home-list entry. Tapping it opens the detail page at TENDER_URL, which both the
     * shell check and page() use.
     */
    private static final String TENDER = "武侯区老旧小区综合整治项目监理招标";
    private static final String TENDER_URL = "http://man.app.example/h5/detail/tenders/t007";
    private static final String NOTICE_URL = "http://man.app.example/h5/detail/news/n003";
    /**
     * One AppHost per test. Screens, clicks, waits and the intents the app sends outward
     * (host.outside) are all reached through it.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void servers() throws Exception {
        Servers.up();
    }

    /**
     * The update tests set these before launching. aboutShowsBackendTextsAndAgreements asserts
     * that no update is offered, which would fail if a v2.6 left from an update test were still
     * set.
     */
    @After
    public void versions() {
        System.clearProperty("glt.server.latestVersion");
        System.clearProperty("glt.server.minimumVersion");
    }

    /**
     * J15: a module needs a login; a home list item opens its page in the web shell and a home banner in the detail
     * shell, each with the session cookies; the banner page's button reaches the app through the bridge.
     */
    @Test
    public void homePagesOpenInWebShellsAndAButtonReachesTheApp() throws Exception {
        // The main tab screen is kept so the test can later wait for the app to be back on that
        // same instance.
        MainTabActivity main = Session.start(host);
        host.clickText("工程拍");
        // Without a login, tapping 工程拍 raises a prompt instead of the module. 取消 dismisses it so
        // the home list can be tapped.
        assertTrue(host.visibleTexts().contains("该模块需要先登录再使用!"));
        host.clickText("取消");

        host.clickText(TENDER);
        NewWebActivity web = (NewWebActivity) host.until(10000, () -> host.current() instanceof NewWebActivity);
        assertTrue(host.visibleTexts().contains(TENDER));
        // The shell loads the entry's address with ?appsource=android appended, so the loaded URL
        // is TENDER_URL plus that query.
        assertEquals(TENDER_URL + "?appsource=android", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The temporary token from PersonCenter must be set as the gczl_Sign cookie. page() sends
        // those same cookies when it fetches the page.
        String temp = PersonCenter.getInstance(web).getLinshiToken();
        assertFalse(temp.isEmpty());
        assertTrue(cookies().contains("gczl_Sign=" + temp));
        // Robolectric's WebView renders nothing, so the page content is checked by fetching it
        // over HTTP with the app's cookies.
        assertTrue(page(TENDER_URL).contains(TENDER));
        WebView webView = web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A reported connection error must bring up the error overlay that holds the btnLianjie
        // button.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", TENDER_URL);
        // the error page over the web view (Robolectric's WebView measures 0x0, so its children are looked at directly)
        View error = (View) webView.findViewById(R.id.btnLianjie).getParent();
        assertEquals(View.VISIBLE, error.getVisibility());
        webView.findViewById(R.id.btnLianjie).performClick();                  // 重新连接
        host.settle(100);
        // The button reloads the WebView exactly once. The overlay is then expected to be gone
        // only after both a page start and a page finish are reported for the address.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, TENDER_URL, null);
        client.onPageFinished(webView, TENDER_URL);
        assertEquals(View.GONE, error.getVisibility());
        // The header's left button leaves the shell. Waiting for the very same main instance shows
        // the app returned to it rather than to a new one.
        host.click(R.id.header_LeftButton);
        host.until(5000, () -> host.current() == main);

        DetailsWebViewActivity details = openBanner(main, NOTICE_URL);
        WebView view = details.findViewById(R.id.webview);
        // Collects each origin's allow answer from the geolocation prompt callback. Both origins
        // are asked in turn, and only the app's own is expected to be granted.
        Map<String, Boolean> location = new HashMap<>();
        for (String origin : new String[]{"http://man.app.example/", "http://pages.elsewhere.example/"}) {
            shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> location.put(o, allow));
        }
        assertTrue(location.get("http://man.app.example/"));            // the app's site gets the location, no other
        assertFalse(location.get("http://pages.elsewhere.example/"));
        // The latest dialog is the loading dialog shown while the banner page loads. It must be
        // closed once onPageFinished is reported for the loaded address.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());                 // loading
        String loaded = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getWebViewClient().onPageStarted(view, loaded, null);     // the WebView reports the page loaded
        shadowOf(view).getWebViewClient().onPageFinished(view, loaded);
        host.settle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The bridge argument is the one the served page's PDF button passes to app(...), so the
        // app receives exactly what the page's script would send.
        bridge(details, button(page(NOTICE_URL), "安全大检查自查表.pdf"));
        host.until(10000, () -> host.current() instanceof FileExamineActivity);
        assertTrue(host.visibleTexts().contains("安全大检查自查表.pdf"));
        assertTrue(host.visibleTexts().contains("文件暂不支持本地查看,请用其他应用打开"));
    }

    /** J26: a drawing offered by a page downloads with progress, is recorded, listed under 发布 and opened from there. */
    @Test
    public void drawingDownloadsIsListedAndOpens() throws Exception {
        // Starts the app for a new user, so the 发布 tab has no downloaded files yet.
        Session.newUser(host, "13800400001", "abc123");
        host.clickText("发布");
        assertTrue(host.visibleTexts().contains("暂无下载的文件"));
        host.clickText("首页");
        host.clickText(TENDER);
        NewWebActivity web = (NewWebActivity) host.until(10000, () -> host.current() instanceof NewWebActivity);
        // The page is fetched at the address the shell loaded, ?appsource=android included, to get
        // the drawing button's argument.
        String html = page(TENDER_URL + "?appsource=android");
        String arg = button(html, "小区总平面图.dwg");
        bridge(web, arg);

        FileExamineActivity file = (FileExamineActivity) host.until(10000, () -> host.current() instanceof FileExamineActivity);
        assertTrue(host.visibleTexts().contains("文件暂不支持本地打开，请安装CAD看图软件"));
        assertTrue(((ImageView) file.findViewById(R.id.miv_cannel)).getDrawable() instanceof BitmapDrawable);   // 取消
        // The open-CAD layout appearing marks the end of the download, with up to 20 s allowed.
        // The progress bar must then read 100.
        host.until(20000, () -> file.findViewById(R.id.layout_openCad).getVisibility() == View.VISIBLE);
        assertEquals(100, ((NumberProgressBar) file.findViewById(R.id.progress)).getProgress());
        // The bridge argument is a JSON object whose opt field is itself a JSON string that holds
        // fileurl. The file saved at filePath must equal, byte for byte, what that address serves.
        String fileUrl = JSON.parseObject(JSON.parseObject(arg).getString("opt")).getString("fileurl");
        File saved = new File(file.filePath);
        assertArrayEquals(fetch(fileUrl, null), Files.readAllBytes(saved.toPath()));

        host.clickText("用其他应用打开");
        // The last intent the app sent outward is the view request. It carries the dwg MIME type
        // and a content URI under the app's FileProvider authority.
        Intent view = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/vnd.dwg", view.getType());
        assertEquals("com.brarivan.glt.fileprovider", view.getData().getAuthority());

        // Two back presses: out of the file screen, then out of the web shell, back to the main
        // tabs.
        host.click(R.id.header_LeftButton);
        host.until(5000, () -> host.current() instanceof NewWebActivity);
        host.click(R.id.header_LeftButton);
        MainTabActivity main = (MainTabActivity) host.until(5000, () -> host.current() instanceof MainTabActivity);
        host.clickText("发布");
        // The 发布 list is filled in after the tab opens, so the test waits for the file name before
        // touching rows.
        host.until(5000, () -> host.visibleTexts().contains("小区总平面图.dwg"));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Tapping the first row's picture opens CadExamineActivity on the same path the download
        // wrote.
        list.getChildAt(0).findViewById(R.id.iv_img).performClick();
        CadExamineActivity cad = (CadExamineActivity) host.until(5000, () -> host.current() instanceof CadExamineActivity);
        assertEquals(View.VISIBLE, cad.findViewById(R.id.layout_openCad).getVisibility());
        assertEquals(saved.getPath(), cad.filePath);

        // the page's button again: the recorded copy opens without a new download
        host.click(R.id.header_LeftButton);
        host.clickText("首页");
        host.clickText(TENDER);
        bridge(host.until(10000, () -> host.current() instanceof NewWebActivity), arg);
        FileExamineActivity again = (FileExamineActivity) host.until(10000, () -> host.current() instanceof FileExamineActivity);
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_openCad).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.layout_download).getVisibility());
        assertEquals(saved.getPath(), again.filePath);
    }

    /** J35: the about page shows the backend's contacts and site, and opens both agreements; the app is current, so no update is offered. */
    @Test
    public void aboutShowsBackendTextsAndAgreements() throws Exception {
        Session.start(host);
        host.clickText("我的");
        // Only the PersonalFragment's view is dragged. Its content moves up by 600 pixels before
        // clickText looks for 关于我们.
        for (android.support.v4.app.Fragment f : ((MainTabActivity) host.current()).getSupportFragmentManager().getFragments())
            if (f instanceof com.brarivan.glt.personpage.PersonalFragment) host.drag(f.getView(), -600); // the last row, below the fold
        host.clickText("关于我们");
        // Waiting for the phone number as well as the screen means the server's texts are filled
        // in before the test reads them.
        host.until(10000, () -> host.current() instanceof AboutActivity && host.visibleTexts().contains("400-000-0000"));
        String shown = host.visibleTexts();
        assertTrue(shown.contains("service@app.example"));
        assertTrue(shown.contains(MyApplication.App_Version));
        assertTrue(shown.contains("http://man.app.example/h5/about"));
        // updateDialog returns only a showing dialog that holds the new-version text, so null
        // means no update was raised.
        assertNull("no update offered for the current version", updateDialog());

        // The site address opens no shell. It sends a view intent outward whose data is the
        // address, and that page is then fetched to check its content.
        host.clickText("http://man.app.example/h5/about");
        Intent site = host.outside.get(host.outside.size() - 1);
        assertEquals("http://man.app.example/h5/about", site.getDataString());
        assertTrue(page(site.getDataString()).contains("本平台为建筑行业提供人才、材料、公司、招投标与资讯信息"));

        host.clickText("《服务协议》");
        NewWebActivity web = (NewWebActivity) host.until(5000, () -> host.current() instanceof NewWebActivity);
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The agreement's address is PersonCenter's URL under the key "050801", with
        // ?appsource=android appended as for every shell page.
        assertEquals(PersonCenter.getInstance(web).getURL("050801").getUrl() + "?appsource=android", url);
        assertTrue(page(url).contains("服务协议：平台提供信息发布与沟通工具"));
        host.click(R.id.header_LeftButton);
        host.until(5000, () -> host.current() instanceof AboutActivity);
        host.clickText("《隐私政策》");
        web = (NewWebActivity) host.until(5000, () -> host.current() instanceof NewWebActivity);
        url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(page(url).contains("隐私条款：我们仅在提供服务所必需的范围内收集"));
    }

    /** J37: a newer version offers an update that can be put off; 去更新 downloads the package and hands it to the installer. */
    @Test
    public void newerVersionOffersUpdateAndInstallsThePackage() throws Exception {
        // Set before host.launch, so the version check made during start-up sees a version above
        // the app's own.
        System.setProperty("glt.server.latestVersion", "v2.6");
        host.launch();
        // The dialog can appear only after start-up reaches the main tabs and the version check
        // answers, hence the 30 s limit.
        host.until(30000, () -> host.current() instanceof MainTabActivity && updateDialog() != null);
        Dialog dialog = updateDialog();
        assertTrue(texts(dialog).contains("取消"));
        // The presence of 取消 marks the update as optional. 去更新 starts the package download.
        click(dialog, "去更新");
        // The downloaded package is expected in the cache directory under apk/glt.apk.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk/glt.apk");
        // The hand-off to the installer is the last outgoing intent carrying the package archive
        // MIME type. Its file must match the package the server serves.
        host.until(20000, () -> !host.outside.isEmpty()
                && "application/vnd.android.package-archive".equals(host.outside.get(host.outside.size() - 1).getType()));
        Intent install = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("com.brarivan.glt.fileprovider", install.getData().getAuthority());
        assertArrayEquals(fetch("http://att.app.example/files/app/glt-v2.6.apk", null), Files.readAllBytes(apk.toPath()));
        // the package is with the installer: the download's progress dialog (正在下载更新) no longer covers the app
        host.until(5000, () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** J37: below the backend's minimum version the update dialog has no way out. */
    @Test
    public void updateBelowMinimumVersionIsForced() {
        System.setProperty("glt.server.latestVersion", "v2.6");
        // With the minimum equal to the latest v2.6, the running version is below the minimum, so
        // the dialog must offer no way out.
        System.setProperty("glt.server.minimumVersion", "v2.6");
        host.launch();
        host.until(30000, () -> host.current() instanceof MainTabActivity && updateDialog() != null);
        Dialog dialog = updateDialog();
        assertFalse(texts(dialog).contains("取消"));
        assertTrue(texts(dialog).contains("去更新"));
        // A back press must leave the forced dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    // ------------------------------------------------------------------ the page's side

    /** Calls the app's "wst" bridge as the page's script does: on the WebView's JavaBridge thread. */
    public static void bridge(Activity activity, String json) throws Exception {
        // The shadow returns the object the app registered under the name wst, the name the page's
        // script calls.
        WebView view = activity.findViewById(R.id.webview);
        Object wst = shadowOf(view).getJavascriptInterface("wst");
        Method m = wst.getClass().getMethod("startFunction", String.class);
        // Page script can call only methods annotated @JavascriptInterface, so a missing
        // annotation would make the call unreachable from a real page.
        assertNotNull(m.getAnnotation(JavascriptInterface.class));
        // A separate looper thread named JavaBridge plays the WebView's bridge thread, so the
        // app's handler runs off the main thread as it would on a device.
        HandlerThread javaBridge = new HandlerThread("JavaBridge");
        javaBridge.start();
        // The one-element array and the latch carry the outcome back. Whatever invoke throws is
        // stored, the test waits up to 10 s, and a stored failure is rethrown as an
        // AssertionError.
        Throwable[] failed = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        new Handler(javaBridge.getLooper()).post(() -> {
            try {
                m.invoke(wst, json);
            } catch (Throwable e) {
                failed[0] = e;
            }
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        javaBridge.quit();
        if (failed[0] != null) throw new AssertionError(failed[0]);
    }

    /** Taps the home banner's picture, swiping on until the one that links to this page; returns its screen. */
    private DetailsWebViewActivity openBanner(MainTabActivity main, String url) {
        ViewGroup banner = main.findViewById(R.id.miv_banner);
        ViewPager pager = null;
        // Looks through the banner's direct children for its ViewPager. If several are found, the
        // last one wins.
        for (int i = 0; i < banner.getChildCount(); i++) if (banner.getChildAt(i) instanceof ViewPager) pager = (ViewPager) banner.getChildAt(i);
        ViewPager p = pager;
        // Up to six pictures are tried. Each miss goes back to the main screen and moves the pager
        // one page on, without animation.
        for (int tries = 0; tries < 6; tries++) {
            host.until(5000, () -> host.current() == main && picture(p) != null);
            picture(p).performClick();
            DetailsWebViewActivity d = (DetailsWebViewActivity) host.until(5000, () -> host.current() instanceof DetailsWebViewActivity);
            // A match is the banner page's address plus ?appsource=android, the way the detail
            // shell loads it.
            if (shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl().equals(url + "?appsource=android")) return d;
            host.click(R.id.header_LeftButton);
            host.until(5000, () -> host.current() == main);
            p.setCurrentItem(p.getCurrentItem() + 1, false);                      // the user swipes to the next picture
        }
        throw new AssertionError("no banner opens " + url);
    }

    /** The banner picture in view. */
    private static View picture(ViewPager pager) {
        // The picture in view is the child whose left edge equals the pager's horizontal scroll.
        // null if none lines up, which is why openBanner waits for a non-null result.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        return null;
    }

    /** The argument the page's button with this label passes to app(...). */
    public static String button(String html, String label) {
        // Matches markup of the form onclick='app(ARG)'>LABEL< with no single quote inside ARG.
        // Group 1 is ARG, still HTML-escaped.
        Matcher m = Pattern.compile("onclick='app\\(([^']*)\\)'>" + Pattern.quote(label) + "<").matcher(html);
        assertTrue("no button " + label + " in\n" + html, m.find());
        // &amp; is undone last so that an escaped &amp;quot; becomes the text &quot; and not a
        // double quote.
        String js = m.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        // ARG is a string literal. Parsing it as the value of key s unquotes it; for example, the
        // literal "{\"a\":1}" yields the text {"a":1}.
        return JSON.parseObject("{\"s\":" + js + "}").getString("s");
    }

    /** The page as the WebView loads it, with the cookies the app set for it. */
    public static String page(String url) throws Exception {
        return new String(fetch(url, cookies()), StandardCharsets.UTF_8);
    }

    /**
     * The cookies the app set for its domain (domain=.app.example, so sent to every host of it). Robolectric's cookie
     * store ignores the domain attribute and matches hosts exactly, so they are read at the host the app named.
     */
    private static String cookies() {
        // String.valueOf gives the text null when no cookie is set, so the result is never a null
        // reference.
        return String.valueOf(CookieManager.getInstance().getCookie(UrlManager.CookiesMainUrl));
    }

    /**
     * A plain GET, with a Cookie header only when cookie is non-null. Any status but 200 fails
     * with the URL as the message; otherwise the whole body is returned.
     */
    private static byte[] fetch(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            in.transferTo(bo);
            return bo.toByteArray();
        }
    }

    // ------------------------------------------------------------------ dialogs

    private static Dialog updateDialog() {
        // Of the dialogs Robolectric has recorded as shown, returns the first still-showing one
        // whose visible text holds the new-version message.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && texts(d).contains("发现新版本,请更新")) return d;
        return null;
    }

    /**
     * Visible TextView texts of the dialog's window, trimmed, one per line, in view-tree order.
     */
    private static String texts(Dialog d) {
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb, null, null);
        return sb.toString();
    }

    /**
     * Clicks the last visible TextView whose trimmed text equals the label, then lets the host
     * settle for 100 ms. Fails if there is none.
     */
    private void click(Dialog d, String text) {
        View[] found = new View[1];
        collect(d.getWindow().getDecorView(), new StringBuilder(), text, found);
        assertNotNull("no " + text, found[0]);
        found[0].performClick();
        host.settle(100);
    }

    private static void collect(View v, StringBuilder sb, String want, View[] found) {
        // An invisible or gone view hides its whole subtree, so its texts are neither collected
        // nor clickable.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            String t = String.valueOf(((TextView) v).getText()).trim();
            sb.append(t).append('\n');
            // found is overwritten on each match, so a later match in tree order wins. With want
            // null nothing matches.
            if (t.equals(want)) found[0] = v;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb, want, found);
    }
}
