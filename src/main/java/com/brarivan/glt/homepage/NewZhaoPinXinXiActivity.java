/*
 * Shows a two-tab listing screen with a scrolling header above a ViewPager of NewTaoXinXiFragment
 * pages, and fetches each tab's list from the server when that tab is selected. onCreate builds
 * the titles and fragments, wires the tab indicator, the pager and the HeaderViewPager together,
 * and requests the first tab's data. Selecting a page, by swiping or by a tab click, calls
 * getTaoXinXi with that page's award type. The response is broadcast on the default EventBus as a
 * TaoXinXiBean tagged with a page index. Clicks in the header widget become FunctionBean events
 * rather than local navigation.
 */
package com.brarivan.glt.homepage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.lzy.widget.HeaderViewPager;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.bean.BeanHomeTitle;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.HeaderViewPagerFragment;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.homepage.frag.NewTaoXinXiFragment;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.DensityUtil;
import com.brarivan.glt.utils.ScreenUtil;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewZhaoPinXinXiActivity extends BaseFromActivity {

    private HeaderViewPager scrollableLayout;
    private View titleBar, titleBarBg, statusBarFix;
    private Button headerLeftButton, headerTxtTitle;
    private ScrollIndicatorView titleIndicator;
    private HomeZhaopinHeader headerCommon;
    private ViewPager bodyPager;
    /**
     * One fragment per entry in homeTitles, in the same order, so pager position, tab position and
     * list index all name the same page.
     */
    public List<HeaderViewPagerFragment> fragments;

    /**
     * The callback in getTaoXinXi reads the result code and parsed bean back from this object, not
     * from its own arguments.
     */
    private HttpNewJsonRequest details;

    /**
     * Each title's index string is parsed in onPageSelected to choose the award type, so a new tab
     * needs both an entry here and a case in that switch.
     */
    private List<BeanHomeTitle> homeTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_new_zhaopin_xinxi);
        headerCommon = (HomeZhaopinHeader) findViewById(R.id.headercomm);
        bodyPager = (ViewPager) findViewById(R.id.viewPager);
        scrollableLayout = (HeaderViewPager) findViewById(R.id.scrollableLayout);
        titleBar = findViewById(R.id.titleBar);
        titleBarBg = titleBar.findViewById(R.id.bg);
        headerLeftButton = (Button) titleBar.findViewById(R.id.header_LeftButton);
        headerTxtTitle = (Button) titleBar.findViewById(R.id.header_txtTitle);
        titleIndicator = (ScrollIndicatorView) findViewById(R.id.title_indicator3);
        statusBarFix = titleBar.findViewById(R.id.status_bar_fix);

        titleBarBg.setAlpha(0);
        statusBarFix.setAlpha(0);

        headerLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        details = HttpNewJsonRequest.getInstance(this);
        headerTxtTitle.setText("招标信息");
        homeTitles = new ArrayList<BeanHomeTitle>();
        homeTitles.add(new BeanHomeTitle("0", "招标信息"));
        homeTitles.add(new BeanHomeTitle("1", "中标信息"));

        // The fragments are built once and handed out by both adapters, which is why getItem and
        // getFragmentForPage return list entries instead of creating new ones.
        fragments = new ArrayList<>();
        for (int i = 0; i < homeTitles.size(); i++) {
            fragments.add(NewTaoXinXiFragment.newInstance(i));
        }

        bodyPager.setOffscreenPageLimit(fragments.size());
        bodyPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
        // HeaderViewPager needs the visible scrollable child to coordinate header and list
        // scrolling; page 0 is the one shown first.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));

        bodyPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
                BeanHomeTitle homeTitle = NewZhaoPinXinXiActivity.this.homeTitles.get(position);
                // Index "0" maps to award type "1" and index "1" to "2"; any other number matches
                // no case and fetches nothing, and a non-numeric index would throw
                // NumberFormatException.
                switch (Integer.valueOf(homeTitle.getIndex())) {
                    case 0:
                        getTaoXinXi("1");
                        break;
                    case 1:
                        getTaoXinXi("2");
                        break;
                }
            }
        });

        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {

            @Override
            public void onScroll(int currentY, int maxY) {
                // The scrolled distance is divided by the pixel size of 100 dp and capped at 1, so
                // both layers start transparent and are fully opaque once the header has moved
                // that far.
                float f = currentY / ScreenUtil.dpToPx(100);
                titleBarBg.setAlpha(f > 1 ? 1 : f);
                statusBarFix.setAlpha(f > 1 ? 1 : f);
            }
        });

        headerCommon.setItemClickListener(new HomeZhaopinHeader.ItemClickListener() {

            @Override
            public void click(int pos) {
                itemClick(pos);
            }
        });

        // Tab underline in the given colour, 3 dp thick and 15 dp wide, with dp converted to
        // pixels for this device.
        final ColorBar colorBar = new ColorBar(this, Color.parseColor("#4087fd"), DensityUtil.dip2px(this, 3));
        colorBar.setWidth(DensityUtil.dip2px(this, 15));
        titleIndicator.setScrollBar(colorBar);
        //处理tab 的点击事件
        titleIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // A tab click only moves the pager; the page change listener above then switches the
        // scroll container and issues the fetch.
        titleIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                bodyPager.setCurrentItem(select);
            }
        });

        bodyPager.setOffscreenPageLimit(homeTitles.size());
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(titleIndicator, bodyPager);
        IndicatorViewPager.IndicatorFragmentPagerAdapter adapter = new IndicatorViewPager.IndicatorFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return homeTitles.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                TextView tv = null;
                if (convertView == null) {
                    // The tab label is inflated against the container without attaching it, and
                    // takes its text from the title at the same position.
                    convertView = LayoutInflater.from(NewZhaoPinXinXiActivity.this).inflate(R.layout.layout_tab_tv, container, false);
                    tv = (TextView) convertView.findViewById(R.id.tv_main_tab);
                }
                if (tv != null) {
                    tv.setText(homeTitles.get(position).getName());
                }
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // The fragment list never changes, so existing pages stay where they are on a data
                // set change.
                return PagerAdapter.POSITION_UNCHANGED;
            }
        };
        indicatorViewPager.setAdapter(adapter);
        // ViewPager does not report onPageSelected for the page it starts on, so the first tab's
        // list, award type "1", is requested here directly.
        getTaoXinXi("1");
        bodyPager.setCurrentItem(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The title bar's height is only known after layout, so it is applied as the header's top
        // offset here rather than in onCreate; the header then stops collapsing below the title
        // bar.
        scrollableLayout.setTopOffset(titleBar.getHeight());
    }

    /**
     * Posts a FunctionBean with position "5" on the default EventBus; positions 0 and 1 add a name
     * and code, and any other position posts the bean with only its position set.
     */
    private void itemClick(int pos) {
        BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
        functionBean.setPosition("5");
        if (pos == 0) {
            functionBean.setName("招标信息");
            functionBean.setCode("010501");
        } else if (pos == 1) {
            functionBean.setName("中标信息");
            functionBean.setCode("010502");
        }
        EventBus.getDefault().post(functionBean);
    }

    /**
     * 投招标信息
     *
     * @param awardType 1-招标  2-中标
     */
    public void getTaoXinXi(String awardType) {
        // Always asks for page 1 with a page size of 10, filtered by the provinceCode, cityCode
        // and countryCode held by the application instance.
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("awardType", awardType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        params.put("vjsp_page_size", "10");
        params.put("vjsp_page_number", "1");
        // Read into a final local so the asynchronous callback can use it; for the call from
        // onCreate it is 0.
        final int requestPage = bodyPager.getCurrentItem();
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findDAwardList", new HttpRequestListener() {

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onFinish(boolean success) {
                // The success flag is not consulted: data is parsed only when the request object
                // reports result 1, and the findDAwardList JSON string is then parsed a second
                // time into a typed list of XinXiBean.
                if (details.getResult() == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    BeanHomePage.DAwardList<BeanHomePage.XinXiBean> findDAwardList = JSON.parseObject(beanHomePage.getFindDAwardList(), new TypeReference<BeanHomePage.DAwardList<BeanHomePage.XinXiBean>>() {
                    }.getType());
                    // Tagged with the page current when the request was sent, not when the
                    // response arrives.
                    EventBus.getDefault().post(new BusEvents.TaoXinXiBean(requestPage, findDAwardList.getList(), findDAwardList.isHasNextPage()));
                }
            }
        });
    }


    /**
     * Serves the prebuilt fragments by position and takes page titles from homeTitles, so the two
     * lists must stay the same length.
     */
    private class ContentAdapter extends FragmentPagerAdapter {
        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return homeTitles.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
