/*
 * Drives the app from launch to the map screen that a list row's map button opens, and checks what
 * that screen shows. Each test starts the servers, starts a session, opens a category from the
 * home tab, picks a tab by its text, then finds the row holding a name and clicks that row's map
 * view. Assertions read the map screen's place and address text views. Both helpers rest on one
 * depth-first search that collects every shown TextView whose text equals the name.
 */
package com.brarivan.glt.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivan.glt.R;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.Servers;
import com.brarivan.glt.host.Session;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.brarivan.glt.host.OwnProcessRunner;
import org.robolectric.annotation.Config;

/** J16: a list entry's place on the map (the stand-in map service names no other place's address), and navigation without a map app offers its download page. */
@RunWith(OwnProcessRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class MapTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void servers() throws Exception {
        // Runs before every test, so it always comes ahead of the Session.start call each test
        // makes.
        Servers.up();
    }

    @Test
    public void talentOnTheMapAndNavigationOffersTheMapApp() {
        Session.start(host);
        host.clickText("淘人才");
        tab("管理人员");
        host.until(10000, () -> host.visibleTexts().contains("周工（项目经理）"));
        rowOf("周工（项目经理）").findViewById(R.id.item_cailiao_map).performClick();
        host.until(10000, () -> host.current() instanceof MapDetailsActivity);
        assertEquals("周工（项目经理）", ((TextView) host.current().findViewById(R.id.mtv_place)).getText().toString());
        assertTrue(((ImageView) host.current().findViewById(R.id.ibMLLocate)).getDrawable() instanceof BitmapDrawable);   // 定位

        host.click(R.id.imageButton);
        host.clickText("是");
        // The newest entry of host.outside is the intent that left the app, and its data is the
        // download page address.
        assertEquals("http://map.baidu.com/zt/client/index/", host.outside.get(host.outside.size() - 1).getData().toString());
    }

    /** A row of the related companies (a nationwide one) opens its map; its place is not the phone's, so no address is named. */
    @Test
    public void everyRelatedCompanyOpensItsMapWithoutAnotherPlacesAddress() {
        Session.start(host);
        host.clickText("淘公司");
        tab("关联公司");
        host.until(10000, () -> host.visibleTexts().contains("全国建筑业联营服务公司"));
        rowOf("全国建筑业联营服务公司").findViewById(R.id.item_cailiao_map).performClick();
        host.until(10000, () -> host.current() instanceof MapDetailsActivity);
        // Waits 500 ms before reading the address, so an empty value is not just read too early.
        host.settle(500);
        assertEquals("全国建筑业联营服务公司", ((TextView) host.current().findViewById(R.id.mtv_place)).getText().toString());
        assertEquals("", ((TextView) host.current().findViewById(R.id.mtv_address)).getText().toString());
    }

    /** Taps the tab, below the header's shortcut of the same name. */
    private void tab(String name) {
        java.util.List<View> tabs = new java.util.ArrayList<>();
        all(host.current().getWindow().getDecorView(), name, tabs);
        // Depth-first order meets the header's shortcut before the tab, so the last match is the
        // tab; with no match at all, get throws.
        View tab = tabs.get(tabs.size() - 1);
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
    }

    private View rowOf(String text) {
        java.util.List<View> found = new java.util.ArrayList<>();
        all(host.current().getWindow().getDecorView(), text, found);
        View v = found.get(0);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        assertTrue(v.isShown());
        return v;
    }

    private static void all(View v, String text, java.util.List<View> found) {
        // contentEquals compares the text as a CharSequence; isShown skips views that are hidden
        // themselves or under a hidden parent.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), text, found);
        }
    }
}
