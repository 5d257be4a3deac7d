/*
 * Shows four fixed talent categories as NewTaoRenCaiFragment pages in a ViewPager under a
 * collapsing header inside HeaderViewPager. onCreate finds the views and builds the category list
 * and the fragment list in the same order. It then links the tab indicator and the pager so that
 * each one selects the other. Each page selection sets the scroll target and calls getRenCai with
 * that category's code, whose parsed reply is posted on the default EventBus tagged with a page
 * index. Scrolling fades the title bar in, and header item clicks are posted as FunctionBean
 * events.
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
import android.widget.AdapterView;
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
import com.brarivan.glt.homepage.frag.NewTaoRenCaiFragment;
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

public class NewTaoRenCaiActivity extends BaseFromActivity {
    private View titleBar;
    private View titleBarBg;
    private Button headerLeftButton;
    private Button headerTxtTitle;
    private HomeCommonHeader headerCommon;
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
        setContentView(R.layout.activity_new_tao_ren_cai);
        headerCommon = (HomeCommonHeader)findViewById(R.id.headercomm);
        bodyPager = (ViewPager) findViewById(R.id.viewPager);
        scrollableLayout = (HeaderViewPager) findViewById(R.id.scrollableLayout);
        titleBar = findViewById(R.id.titleBar);
        titleBarBg = titleBar.findViewById(R.id.bg);
        headerLeftButton = (Button) titleBar.findViewById(R.id.header_LeftButton);
        headerTxtTitle = (Button) titleBar.findViewById(R.id.header_txtTitle);
        titleIndicator = (ScrollIndicatorView) findViewById(R.id.title_indicator3);
        statusBarFix = titleBar.findViewById(R.id.status_bar_fix);

        // Both start fully transparent so the title bar is see-through over the header until
        // onScroll raises their alpha.
        titleBarBg.setAlpha(0);
        statusBarFix.setAlpha(0);
        headerLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // details holds the outcome of the last request; the listener in getRenCai reads the
        // result code and bean from it rather than from its own argument.
        details = HttpNewJsonRequest.getInstance(this);
        headerTxtTitle.setText("淘人才");
        // Each entry pairs the code sent as perType with its tab label. List order fixes the tab,
        // page and fragment positions, so codes need not be consecutive: the fourth page sends
        // "6".
        homeTitles = new ArrayList<>();
        homeTitles.add(new BeanHomeTitle("1","施工班组"));
        homeTitles.add(new BeanHomeTitle("2","工人"));
        homeTitles.add(new BeanHomeTitle("3","管理人员"));
        homeTitles.add(new BeanHomeTitle("6","电子名片"));

        fragments = new ArrayList<>();
        for (int i = 0; i < homeTitles.size(); i++) {
            // Each fragment gets its page position and its category code, the same pair getRenCai
            // uses to request data and tag the reply.
            fragments.add(NewTaoRenCaiFragment.newInstance(i,homeTitles.get(i).getIndex()));
        }

        // A limit equal to the page count keeps every fragment alive while switching, so a page
        // keeps the list it already loaded.
        bodyPager.setOffscreenPageLimit(fragments.size());
        bodyPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
        // Page 0 is set as the scroll target here because onPageSelected fires only when the page
        // changes.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        bodyPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
                // Every selection sends a fresh first-page request for that category, including a
                // return to a page seen before.
                getRenCai(homeTitles.get(position).getIndex());
            }
        });
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Alpha grows linearly over the first 100 dp of scroll and is capped at 1. If 100
                // dp is 300 px, currentY 150 gives 0.5, and currentY 450 gives 1.5, which is
                // capped to 1.
                float f = (float) currentY / (float) ScreenUtil.dpToPx(100);
                titleBarBg.setAlpha(f > 1 ? 1 : f);
                statusBarFix.setAlpha(f > 1 ? 1 : f);
            }
        });
        headerCommon.init(this, 2);
        headerCommon.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });
        //设置滚动条的颜色
        ColorBar colorBar = new ColorBar(NewTaoRenCaiActivity.this, Color.parseColor("#4087fd"), DensityUtil.dip2px(NewTaoRenCaiActivity.this, 3));
        // With the constructor's 3 dp, the bar under the selected tab is 3 dp thick and 15 dp
        // wide.
        colorBar.setWidth(DensityUtil.dip2px(NewTaoRenCaiActivity.this, 15));
        titleIndicator.setScrollBar(colorBar);
        titleIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));

        titleIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // Moving the pager runs onPageSelected, which triggers the request for that tab.
                // Tapping the tab that is already selected changes nothing, so it sends no
                // request.
                bodyPager.setCurrentItem(select);
            }
        });

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(titleIndicator, bodyPager);
        // This adapter returns the same fragment instances as ContentAdapter, so both adapters
        // agree on page order.
        IndicatorViewPager.IndicatorFragmentPagerAdapter adapter = new IndicatorViewPager.IndicatorFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return homeTitles.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                TextView textView = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(NewTaoRenCaiActivity.this).inflate(R.layout.layout_tab_tv, container, false);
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
                // POSITION_UNCHANGED tells the pager to keep existing pages in place when the
                // adapter reports a data change.
                return PagerAdapter.POSITION_UNCHANGED;
            }
        };
        indicatorViewPager.setAdapter(adapter);
        // Loads code "1", the first tab, directly, because starting on page 0 raises no
        // page-change event.
        getRenCai("1");
        bodyPager.setCurrentItem(0);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // getHeight is 0 until layout, so the header's top offset is read here on each focus
        // change, once the title bar has been measured.
        scrollableLayout.setTopOffset(titleBar.getHeight());
    }

    /**
     * Posts the tapped header button's name and code with position "2". pos indexes headerCommon's
     * button list, so it must lie inside that list.
     */
    private void itemClick(int pos) {
        BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
        functionBean.setPosition("2");
        functionBean.setName(headerCommon.getButtonBeen().get(pos).getName());
        functionBean.setCode(headerCommon.getButtonBeen().get(pos).getCode());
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
    private void getRenCai(String perType){
        // onPageSelected runs after the pager's current item has changed, so this is the index of
        // the page whose code is in perType.
        final int requestedPage = bodyPager.getCurrentItem();
        RequestParams params  = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("perType",perType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        params.put("lng", MyApplication.getmInstance().getLongitude());
        params.put("lat", MyApplication.getmInstance().getLatitude());
        // Always requests page 1 with 10 rows; the posted hasNextPage flag tells receivers whether
        // more rows exist.
        params.put("vjsp_page_size", "10");
        params.put("vjsp_page_number", "1");
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params,"findPersonList", new HttpRequestListener() {
            @Override
            public void onProgress(long loadedSize, long dataSize) {

            }
            @Override
            public void onFinish(boolean success) {
                // The success flag is not consulted. Only a result code of 1 on the shared request
                // object leads to parsing and posting; otherwise nothing is posted.
                if (details.getResult() == 1) {
                    BeanHomePage homePage = details.getBeanObject(BeanHomePage.class);
                    // findPersonList arrives as a JSON string inside the bean. The TypeReference
                    // keeps the generic RenCaiBean element type that a plain class argument would
                    // lose.
                    BeanHomePage.DAwardList<BeanHomePage.RenCaiBean> beanDAwardList = JSON.parseObject(homePage.getFindPersonList(), new TypeReference<BeanHomePage.DAwardList<BeanHomePage.RenCaiBean>>(){}.getType());
                    // The page index is the one read when the request was made, so a swipe in
                    // between does not move the data to the newer page.
                    EventBus.getDefault().post(new BusEvents.TaoRenCai(requestedPage,beanDAwardList.getList(),beanDAwardList.isHasNextPage()));
                }
            }
        });
    }
}
