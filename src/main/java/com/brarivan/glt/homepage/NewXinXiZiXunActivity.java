/*
 * Shows five fixed association-information categories as NewZiXunFragment pages in a ViewPager
 * under a collapsing header, with a HomeZhaopinHeader above them. Each page selection sets the
 * scroll target and calls getTaoXinXi with that category's code as awardType. getTaoXinXi maps the
 * code back to its tab position and posts the parsed reply on the default EventBus as a ZiXunBean
 * tagged with that position. Header clicks map a fixed position to a name and code and post a
 * FunctionBean. The screen requests code "1" and opens on its tab, the last one.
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
import com.brarivan.glt.homepage.frag.NewZiXunFragment;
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

public class NewXinXiZiXunActivity extends BaseFromActivity {
    private View titleBar;
    private View titleBarBg;
    private Button headerLeftButton;
    private Button headerTxtTitle;
    private HomeZhaopinHeader headerCommon;
    private ViewPager bodyPager;
    private HeaderViewPager scrollableLayout;
    private View statusBarFix;
    private ScrollIndicatorView titleIndicator;
    private List<BeanHomeTitle> homeTitles;    //fragmentTitles 标题
    public List<HeaderViewPagerFragment> fragments;    //fragmentTitles 标题下对应的viewpager 内容
    private HttpNewJsonRequest details;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_new_xinxi_zixun);
        headerCommon = (HomeZhaopinHeader)findViewById(R.id.headercomm);
        bodyPager = (ViewPager) findViewById(R.id.viewPager);
        scrollableLayout = (HeaderViewPager) findViewById(R.id.scrollableLayout);
        titleBar = findViewById(R.id.titleBar);
        titleBarBg = titleBar.findViewById(R.id.bg);
        headerLeftButton = (Button) titleBar.findViewById(R.id.header_LeftButton);
        headerTxtTitle = (Button) titleBar.findViewById(R.id.header_txtTitle);
        titleIndicator = (ScrollIndicatorView) findViewById(R.id.title_indicator3);
        statusBarFix = titleBar.findViewById(R.id.status_bar_fix);

        // Both begin transparent; onScroll raises their alpha as the header scrolls away.
        titleBarBg.setAlpha(0);
        statusBarFix.setAlpha(0);
        headerLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        details = HttpNewJsonRequest.getInstance(this);
        headerTxtTitle.setText("建协信息");
        homeTitles = new ArrayList<>();
        // Codes do not follow tab order: position 0 sends "5" and position 4 sends "1".
        // getTaoXinXi uses this list to turn a code back into a position, so codes should stay
        // unique.
        homeTitles.add(new BeanHomeTitle("5","协会概况"));
        homeTitles.add(new BeanHomeTitle("6","通知公告"));
        homeTitles.add(new BeanHomeTitle("7","协会会刊"));
        homeTitles.add(new BeanHomeTitle("4","行业动态"));
        homeTitles.add(new BeanHomeTitle("1","资讯资料"));

        fragments = new ArrayList<>();
        for (int i = 0; i < homeTitles.size(); i++) {
            // Each fragment gets its position and its code, matching the pair getTaoXinXi uses to
            // request data and tag the reply.
            fragments.add(NewZiXunFragment.newInstance(i,homeTitles.get(i).getIndex()));
        }

        // Keeps all five fragments alive so a page keeps its loaded list while other pages are
        // shown.
        bodyPager.setOffscreenPageLimit(fragments.size());
        bodyPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
        // Set before any selection event, because onPageSelected fires only on a change of page.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        bodyPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
                // Every selection sends a fresh first-page request for the selected tab's code.
                getTaoXinXi(homeTitles.get(position).getIndex());
            }
        });
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Linear fade over the first 100 dp of scroll, capped at 1. If 100 dp is 200 px,
                // currentY 50 gives alpha 0.25 and currentY 300 gives 1.
                float f = (float) currentY / (float) ScreenUtil.dpToPx(100);
                titleBarBg.setAlpha(f > 1 ? 1 : f);
                statusBarFix.setAlpha(f > 1 ? 1 : f);
            }
        });
        // This header's listener passes only a position, and itemClick turns it into a fixed name
        // and code.
        headerCommon.setItemClickListener(new HomeZhaopinHeader.ItemClickListener() {
            @Override
            public void click(int pos) {
                itemClick(pos);
            }
        });

        //设置滚动条的颜色
        ColorBar colorBar = new ColorBar(NewXinXiZiXunActivity.this, Color.parseColor("#4087fd"), DensityUtil.dip2px(NewXinXiZiXunActivity.this, 3));
        // With the constructor's 3 dp, the selection bar is 3 dp thick and 15 dp wide.
        colorBar.setWidth(DensityUtil.dip2px(NewXinXiZiXunActivity.this, 15));
        titleIndicator.setScrollBar(colorBar);
        // One-screen mode is switched on for this five-tab indicator.
        titleIndicator.setOneScreen(true);
        titleIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));

        titleIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // Moving the pager fires onPageSelected and so the request for that tab. Tapping
                // the already selected tab sends nothing.
                bodyPager.setCurrentItem(select);
            }
        });

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(titleIndicator, bodyPager);
        // Returns the same fragment instances as ContentAdapter, so both adapters keep one page
        // order.
        IndicatorViewPager.IndicatorFragmentPagerAdapter adapter = new IndicatorViewPager.IndicatorFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return homeTitles.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                TextView textView = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(NewXinXiZiXunActivity.this).inflate(R.layout.layout_tab_tv, container, false);
                    textView = (TextView) convertView.findViewById(R.id.tv_main_tab);
                }
                if (textView != null) {
                    textView.setText(homeTitles.get(position).getName());
                }
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // Keeps existing pages in place when the adapter reports a data change.
                return PagerAdapter.POSITION_UNCHANGED;
            }
        };
        indicatorViewPager.setAdapter(adapter);
        // Code "1" belongs to position 4, so the first reply is tagged with the same page that the
        // next line opens.
        getTaoXinXi("1");
        bodyPager.setCurrentItem(4);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // getHeight is 0 before layout; reading it on focus change gives the header the measured
        // title-bar height as its top offset.
        scrollableLayout.setTopOffset(titleBar.getHeight());
    }

    /**
     * Always posts position "6". pos 0 to 4 map to fixed name and code pairs in an order that
     * differs from the tab list, for example pos 0 is the last tab's label. Any other pos posts a
     * bean with only the position set.
     */
    private void itemClick(int pos) {
        BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
        functionBean.setPosition("6");
        if (pos == 0) {
            functionBean.setName("资讯资料");
            functionBean.setCode("010601");
        } else if (pos == 1) {
            functionBean.setName("协会概况");
            functionBean.setCode("010605");
        } else if (pos == 2) {
            functionBean.setName("通知公告");
            functionBean.setCode("010606");
        } else if (pos == 3) {
            functionBean.setName("协会会刊");
            functionBean.setCode("010607");
        } else if (pos == 4) {
            functionBean.setName("行业动态");
            functionBean.setCode("010604");
        }
        EventBus.getDefault().post(functionBean);
    }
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
    public void getTaoXinXi(String awardType){
        // Starts from the current page and is replaced by the index whose code equals awardType.
        // For example, "7" gives 2 and "1" gives 4, and a code not in the list leaves the current
        // page.
        int found = bodyPager.getCurrentItem();
        for (int i = 0; i < homeTitles.size(); i++) {
            if (awardType.equals(homeTitles.get(i).getIndex())) found = i;
        }
        // Copied into a final local so the anonymous listener below can capture it.
        final int page = found;
        RequestParams params  = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("awardType", awardType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        params.put("vjsp_page_size", "10");
        // Always asks for the first page of 10 rows; hasNextPage in the reply tells receivers
        // whether more exist.
        params.put("vjsp_page_number", "1");
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params,"findHyInfoList", new HttpRequestListener() {
            @Override
            public void onProgress(long loadedSize, long dataSize) {

            }
            @Override
            public void onFinish(boolean success) {
                // The success flag is ignored; only result code 1 on the shared request object
                // leads to parsing and posting.
                if (details.getResult() == 1) {
                    BeanHomePage homePage = details.getBeanObject(BeanHomePage.class);
                    // findHyInfoList is a JSON string inside the bean, parsed with a TypeReference
                    // so the XinXiBean element type is kept.
                    BeanHomePage.DAwardList<BeanHomePage.XinXiBean> beanDAwardList = JSON.parseObject(homePage.getFindHyInfoList(), new TypeReference<BeanHomePage.DAwardList<BeanHomePage.XinXiBean>>(){}.getType());
                    // The page index is taken from the requested type, so a swipe before the
                    // reply does not change which page the data is tagged with.
                    EventBus.getDefault().post(new BusEvents.ZiXunBean(page,beanDAwardList.getList(),beanDAwardList.isHasNextPage()));
                }
            }
        });
    }
}
