package com.brarivan.glt.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.SearchActivity;
import com.brarivan.glt.common.DetailsWebViewActivity;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.OwnProcessRunner;
import com.brarivan.glt.host.Servers;
import com.brarivan.glt.host.Session;
import com.brarivan.glt.login.LoginActivity;
import com.brarivan.glt.widget.banner.SimpleImageBanner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.Predicate;

/** J8-J14: the home tab, the five category lists and search, from the launcher, against the stand-in's seed (city 成都市 510100). */
@RunWith(OwnProcessRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class HomeTest {
    private static final String DETAIL = "http://man.app.example/h5/detail/";
    private static final String NO_MORE = "没有更多的数据了！";
    private static String imei;
    @Rule
    public final AppHost host = new AppHost();

    /** This class's phone has its own IMEI, so its push client id is not shared with other runs on the same XMPP server. */
    @BeforeClass
    public static void device() {
        imei = System.getProperty("glt.device.imei");
        System.setProperty("glt.device.imei", "860000300000003");
    }

    @AfterClass
    public static void restoreDevice() {
        if (imei == null) System.clearProperty("glt.device.imei");
        else System.setProperty("glt.device.imei", imei);
    }

    @Before
    public void servers() throws Exception {
        Servers.up();
    }

    /** J8: banners, headlines and previews from the stand-in; pull to refresh reloads them; a banner and a preview row open their pages; another city reloads the previews. */
    @Test
    public void homeShowsStandInContentRefreshesAndOpensDetails() throws Exception {
        Session.start(host);
        host.until(20000, () -> shown("武侯区老旧小区综合整治项目监理招标") && shown("《建筑业通讯》2024年第二期")
                && shown("建筑工程质量验收规范要点解读") && shown("钢材价格本月小幅回落，水泥价格保持平稳"));
        ListView home = (ListView) host.current().findViewById(R.id.listview);

        // the banner holds the two nationwide banners; the one in view opens its detail page
        SimpleImageBanner banner = (SimpleImageBanner) find(home, v -> v instanceof SimpleImageBanner);
        assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount()); // one dot a picture
        host.until(10000, () -> banner.getViewPager().getChildCount() > 0);
        find(banner.getViewPager(), v -> v instanceof android.widget.ImageView && v.getGlobalVisibleRect(new android.graphics.Rect())).performClick();
        Activity web = host.until(10000, () -> host.current() instanceof DetailsWebViewActivity);
        String link = web.getIntent().getStringExtra(DetailsWebViewActivity.Key_URL);
        assertTrue(link, link.equals(DETAIL + "materials/m011") || link.equals(DETAIL + "news/n003"));
        web.finish();
        host.until(5000, () -> host.current() instanceof MainTabActivity);

        // 我的管理 opens the project screen; 工程拍 asks a guest to log in first
        host.clickText("我的管理");
        host.until(10000, () -> host.current() instanceof MyProjectActivity && shown("公司管理"));
        host.current().finish();
        host.until(5000, () -> host.current() instanceof MainTabActivity);
        host.clickText("工程拍");
        host.until(5000, () -> host.visibleTexts().contains("该模块需要先登录再使用!"));
        host.clickText("取消");

        // a notice the association adds now heads the headlines after a pull
        glt.server.Main.addEntry("news", "6", "关于成都市夏季施工安全的通知", "510100");
        host.settle(500);
        assertFalse(shown("关于成都市夏季施工安全的通知"));
        host.drag(home, 600);
        host.until(10000, () -> shown("关于成都市夏季施工安全的通知"));

        // the sections lower down preview their first tab, e.g. the nationwide merchant
        host.drag(home, -1400);
        host.until(5000, () -> shown("全国建材直供平台"));
        // the top bar's red, raised by the scroll, covers the bar alone
        View bar = (View) host.current().findViewById(R.id.search_layout).getParent();
        assertEquals(bar.getHeight(), host.current().findViewById(R.id.mv_bg_red).getHeight());
        host.drag(home, 1400);

        // a preview row opens its detail page of the stand-in
        host.clickText("武侯区老旧小区综合整治项目监理招标");
        assertEquals(DETAIL + "tenders/t007?appsource=android", webUrl());
        host.current().finish();

        // another city of the national table: the tender preview follows it (a municipality, then a province's city)
        host.until(5000, () -> shown("武侯区老旧小区综合整治项目监理招标"));
        pickCity("上海");
        host.until(15000, () -> shown("浦东新区道路排水管网新建工程施工招标") && !shown("武侯区老旧小区综合整治项目监理招标"));
        // so do the previews lower down, whose rows have left the screen and come back
        previews("李工水电安装班组", "申城钢材批发", "申江装饰设计工程公司");
        pickCity("武汉");
        host.until(15000, () -> shown("暂无数据") && !shown("浦东新区道路排水管网新建工程施工招标"));
        previews("暂无数据", "全国建材直供平台", "暂无数据", "李工水电安装班组", "申城钢材批发", "申江装饰设计工程公司");
        host.clickText("中标信息");
        host.until(15000, () -> shown("洪山区保障性住房项目施工总承包中标公示"));
        // and so do the headlines: Chengdu's notice is gone, the first page again starts with the nationwide ones
        host.until(15000, () -> shown("《建筑业通讯》2024年第二期") && shown("钢材价格本月小幅回落，水泥价格保持平稳")
                && !shown("关于成都市夏季施工安全的通知"));
    }

    /** J9: talent by type near the user (distance shown), nothing more to load, a row's detail, a header button's page. */
    @Test
    public void talentListByTypeWithDetail() throws Exception {
        Session.start(host);
        host.clickText("淘人才");
        host.until(10000, () -> host.current() instanceof NewTaoRenCaiActivity);
        host.clickText("施工班组"); // the header's button, above the tabs
        assertEquals("http://man.app.example/h5/010201?appsource=android", webUrl());
        host.current().finish();
        host.until(5000, () -> host.current() instanceof NewTaoRenCaiActivity);
        tab("管理人员");
        host.until(10000, () -> shown("周工（项目经理）") && shown("郑工（预算员）") && shown("8.6km"));
        assertEquals(2, page().getCount());
        loadMore();
        assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());
        tab("施工班组");
        host.until(10000, () -> page().getCount() == 0 && shown("暂无数据"));
        tab("管理人员");
        host.clickText("周工（项目经理）");
        assertEquals(DETAIL + "talent/p007?appsource=android", webUrl());
    }

    /** J10: materials of one type page by ten until hasNextPage is false; pull to refresh reloads the first tab. */
    @Test
    public void materialsListPagesToItsEnd() throws Exception {
        for (int i = 1; i <= 11; i++) glt.server.Main.addEntry("materials", "2", "成都家居馆" + i, "510100");
        Session.start(host);
        host.clickText("淘材料");
        host.until(10000, () -> host.current() instanceof NewTaoCaiLiaoActivity);
        pullToRefresh();
        host.until(10000, () -> shown("全国建材直供平台") && page().getCount() == 1);
        tab("家居广场");
        host.until(10000, () -> page().getCount() == 10 && shown("蓉城家居港"));
        ShadowToast.reset();
        loadMore();
        host.until(10000, () -> page().getCount() == 12);
        assertEquals(0, ShadowToast.shownToastCount());
        loadMore();
        host.until(5000, () -> NO_MORE.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, page().getCount());
    }

    /** J11: companies by type; a row opens its detail page. */
    @Test
    public void companyListByTypeWithDetail() throws Exception {
        Session.start(host);
        host.clickText("淘公司");
        host.until(10000, () -> host.current() instanceof NewTaoGongSiActivity);
        tab("金融保险公司");
        host.until(10000, () -> shown("天府工程保险经纪公司") && page().getCount() == 1);
        tab("关联公司");
        host.until(10000, () -> shown("全国建筑业联营服务公司") && page().getCount() == 1);
        loadMore();
        assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());
        host.clickText("全国建筑业联营服务公司");
        assertEquals(DETAIL + "companies/c011?appsource=android", webUrl());
    }

    /** J12: tenders and awards; opening one asks a guest to log in, and for a user opens it and counts the read. */
    @Test
    public void tenderListNeedsLoginAndCountsReads() throws Exception {
        glt.server.Main.addUser("13800300001", "abc123", "招标人");
        Session.start(host);
        host.clickText("招标信息");
        host.until(10000, () -> host.current() instanceof NewZhaoPinXinXiActivity);
        tab("中标信息");
        host.until(10000, () -> shown("全国性建材集中采购项目中标结果公告") && page().getCount() == 1);
        tab("招标信息");
        host.until(10000, () -> shown("武侯区老旧小区综合整治项目监理招标") && shown("342"));
        loadMore();
        assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());
        host.clickText("武侯区老旧小区综合整治项目监理招标");
        assertTrue(host.visibleTexts().contains("该模块需要先登录再使用!"));
        host.clickText("登录");
        host.until(10000, () -> host.current() instanceof LoginActivity);
        host.current().finish();
        host.until(5000, () -> host.current() instanceof NewZhaoPinXinXiActivity);
        host.current().finish();
        host.until(5000, () -> shown("招标信息"));

        Session.login(host, "13800300001", "abc123");
        host.clickText("首页");
        host.clickText("招标信息");
        host.until(10000, () -> host.current() instanceof NewZhaoPinXinXiActivity);
        tab("中标信息");
        tab("招标信息");
        host.until(10000, () -> shown("武侯区老旧小区综合整治项目监理招标"));
        host.clickText("武侯区老旧小区综合整治项目监理招标");
        assertEquals(DETAIL + "tenders/t007?appsource=android", webUrl());
        host.until(10000, () -> glt.server.Main.state().getJSONObject("reads").getIntValue("t007") == 1);
        host.current().finish();
        host.until(5000, () -> shown("343"));
    }

    /** J13: association news by type (the 资讯资料 tab first); a row opens its detail page. */
    @Test
    public void associationNewsByTypeWithDetail() throws Exception {
        Session.start(host);
        host.clickText("建协信息");
        host.until(10000, () -> host.current() instanceof NewXinXiZiXunActivity);
        host.clickText("协会概况"); // the header's button, above the tabs
        assertEquals("http://man.app.example/h5/010605?appsource=android", webUrl());
        host.current().finish();
        host.until(5000, () -> host.current() instanceof NewXinXiZiXunActivity);
        tab("协会概况");
        host.until(10000, () -> shown("协会概况：市建筑业协会简介") && page().getCount() == 1);
        tab("行业动态");
        host.until(10000, () -> shown("住建部发布建筑工人实名制管理新要求") && shown("钢材价格本月小幅回落，水泥价格保持平稳")
                && page().getCount() == 2);
        tab("资讯资料");
        host.until(10000, () -> shown("建筑工程质量验收规范要点解读") && shown("建设工程施工合同示范文本使用说明")
                && page().getCount() == 2);
        loadMore();
        assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());
        host.clickText("建设工程施工合同示范文本使用说明");
        assertEquals(DETAIL + "news/n012?appsource=android", webUrl());
    }

    /** J14: an empty search is refused; hot list by title; a category chosen in the dialog searches its list; a title the seed lacks shows nothing; tender rows need login. */
    @Test
    public void searchByCategoryAndTitle() throws Exception {
        Session.start(host);
        host.clickText("搜索人才、材料、公司");
        SearchActivity search = (SearchActivity) host.until(10000, () -> host.current() instanceof SearchActivity);
        EditText box = (EditText) search.findViewById(R.id.et_search);
        ListView results = (ListView) search.findViewById(R.id.search_list_view);

        box.setText("   ");
        ime(box);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, results.getCount());

        box.setText("老旧小区");
        ime(box);
        host.until(10000, () -> shown("武侯区老旧小区综合整治项目监理招标") && !shown("没有找到相关内容"));

        host.click(R.id.ll_category);
        host.clickText("材料商家");
        assertEquals("材料商家", ((TextView) search.findViewById(R.id.tv_category)).getText().toString());
        box.setText("建材");
        ime(box);
        host.until(10000, () -> shown("全国建材直供平台") && results.getCount() == 1);
        host.clickText("全国建材直供平台");
        assertEquals(DETAIL + "materials/m011?appsource=android", webUrl());
        host.current().finish();
        host.until(5000, () -> host.current() instanceof SearchActivity);

        box.setText("没有这个标题");
        ime(box);
        host.until(10000, () -> shown("没有找到相关内容") && results.getCount() == 0);

        host.click(R.id.ll_category);
        host.clickText("招标信息");
        box.setText("监理");
        ime(box);
        host.until(10000, () -> shown("武侯区老旧小区综合整治项目监理招标") && results.getCount() == 1);
        host.clickText("武侯区老旧小区综合整治项目监理招标");
        assertTrue(host.visibleTexts().contains("该模块需要先登录再使用!"));
        assertTrue(host.current() instanceof SearchActivity);
        host.clickText("取消");

        glt.server.Main.stop();                          // a search that fails closes its progress
        box.setText("监理");
        ime(box);
        host.until(10000, () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    // ------------------------------------------------------------------ what the user sees and does

    private boolean shown(String text) {
        return host.visibleTexts().contains(text + "\n");
    }

    /** The keyboard's search key. */
    private void ime(EditText box) {
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle(100);
    }

    /** Taps the tab (not the header button of the same name). */
    private void tab(String name) {
        View t = find(host.current().getWindow().getDecorView(), v -> v.getId() == R.id.tv_main_tab && name.equals(((TextView) v).getText().toString()));
        while (!t.isClickable()) t = (View) t.getParent();
        t.performClick();
        host.settle(300);
    }

    /** The list of the page shown. */
    private ListView page() {
        return (ListView) find(host.current().getWindow().getDecorView(), v -> v.getId() == R.id.sub_home_list_view
                && ((View) v.getParent()).getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /** Pulls the shown page (its list, or the empty view over it) down past the header of the pull-to-refresh frame. */
    private void pullToRefresh() {
        host.drag((View) page().getParent(), 600);
        host.settle(300);
    }

    /** Swipes the header away, scrolls the page to its end and pulls up past the footer. */
    private void loadMore() {
        for (int dy : new int[]{-900, -900, -600}) {
            ListView l = page();
            View at = l.getChildCount() == 0 ? l : l.getChildAt(l.getChildCount() / 2);
            host.drag(at, dy);
        }
        host.settle(500);
    }

    /** The address the detail page's web view loaded. */
    private String webUrl() {
        Activity a = host.until(10000, () -> host.current() instanceof NewWebActivity);
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Scrolls the home tab down to the talent, materials and companies previews, waits for their first rows (and none of gone), and back up. */
    private void previews(String talent, String materials, String companies, String... gone) {
        View home = host.current().findViewById(R.id.listview);
        host.drag(home, -1400);
        host.until(15000, () -> shown(talent) && shown(materials) && Arrays.stream(gone).noneMatch(this::shown));
        host.drag(home, -700);
        host.until(15000, () -> shown(companies) && Arrays.stream(gone).noneMatch(this::shown));
        host.drag(home, 2100);
    }

    /** The city picker of the home tab: types the name into its search box and taps the city it finds. */
    private void pickCity(String name) {
        host.click(R.id.miv_xia);
        host.until(5000, () -> dialogView(v -> v instanceof EditText) != null);
        ((EditText) dialogView(v -> v instanceof EditText)).setText(name);
        host.clickText(name + "市");
    }

    private View dialogView(Predicate<View> p) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), p);
    }

    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        }
        return null;
    }
}
