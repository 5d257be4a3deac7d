/*
 * Builds a panel of three merchant tabs, where each page is a TaoCaiLiaoFragmengt given its
 * position as "index". The constructor inflates and binds the layout, sets up the indicator and
 * pager in initView, then requests the first tab's list. Each tab change calls getCaiLiao with a
 * perType one above the tab's index. The parsed list is posted on EventBus together with the page
 * it belongs to. The more link opens TaoCaiLiaoActivity unless a caller replaces its listener
 * through setClickMore.
 */
package com.brarivan.glt.homepage.subview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.bean.BeanHomeTitle;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.homepage.TaoCaiLiaoActivity;
import com.brarivan.glt.homepage.frag.TaoCaiLiaoFragmengt;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.DensityUtil;
import com.brarivan.glt.utils.StringUtils;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TaoCaiLiaoView extends LinearLayout {
    /**
     * Links titleIndicator to bodyPager and reports page changes to the listener set in initView.
     */
    private IndicatorViewPager indicatorViewPager;
    @Bind(R.id.title_indicator3)
    ScrollIndicatorView titleIndicator;
    @Bind(R.id.viewPager3)
    ViewPager bodyPager;
    @Bind(R.id.tv_more)
    TextView tvMore;
    @Bind(R.id.tv_title_layout)
    RelativeLayout tvTitleLayout;

    private IndicatorViewPager.IndicatorFragmentPagerAdapter adapter;

    private Context context;
    private FragmentManager manager;
    /**
     * Tab list whose index strings "0" to "2" select perType 1 to 3 in the page-change listener.
     */
    private List<BeanHomeTitle> homeTitles;

    /**
     * Request object from HttpNewJsonRequest.getInstance. It is assigned after initView and used
     * by every getCaiLiao call.
     */
    private HttpNewJsonRequest details;

    public TaoCaiLiaoView(Context context) {
        this(context, null);
    }

    public TaoCaiLiaoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The context must be a MainTabActivity or a TaoCaiLiaoActivity. Any other context fails
        // the cast in the else branch.
        if (context instanceof MainTabActivity) {
            manager = ((MainTabActivity) this.context).getSupportFragmentManager();
        } else {
            manager = ((TaoCaiLiaoActivity) this.context).getSupportFragmentManager();
        }
        // Inflation and binding must come before initView, which uses the bound fields.
        inflate(context, R.layout.cell_test_taocailiao, this);
        ButterKnife.bind(this);
        initView();
        details = HttpNewJsonRequest.getInstance(context);
        // Loads the first tab's list up front. The other tabs load when the page changes.
        getCaiLiao("1");
    }

    private void initView() {
        homeTitles = new ArrayList<>();
        homeTitles.add(new BeanHomeTitle("0", "材料商家"));
        homeTitles.add(new BeanHomeTitle("1", "家居广场"));
        homeTitles.add(new BeanHomeTitle("2", "机械设备商家"));
        // The indicator bar is 3dp tall and 15dp wide, in the given color.
        ColorBar bar = new ColorBar(context, Color.parseColor("#4087fd"), DensityUtil.dip2px(context, 3));
        bar.setWidth(DensityUtil.dip2px(context, 15));
        titleIndicator.setScrollBar(bar);
        titleIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleIndicator.setSplitAuto(true);
        titleIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                bodyPager.setCurrentItem(select);
            }
        });
        // With the limit equal to the tab count, all three pages stay alive once they are created.
        bodyPager.setOffscreenPageLimit(homeTitles.size());
        indicatorViewPager = new IndicatorViewPager(titleIndicator, bodyPager);
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Parses the tab's index string, so "2" requests perType "3". An index outside 0
                // to 2 requests nothing.
                switch (Integer.valueOf(homeTitles.get(currentItem).getIndex())) {
                    case 0:
                        getCaiLiao("1");
                        break;
                    case 1:
                        getCaiLiao("2");
                        break;
                    case 2:
                        getCaiLiao("3");
                        break;
                }
            }
        });
        adapter = new IndicatorViewPager.IndicatorFragmentPagerAdapter(manager) {

            @Override
            public int getItemPosition(Object object) {
                // Existing fragments keep their positions on notifyDataSetChanged.
                return PagerAdapter.POSITION_UNCHANGED;
            }

            @Override
            public int getCount() {
                return homeTitles.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                TextView tv = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab_tv, container, false);
                    tv = (TextView) convertView.findViewById(R.id.tv_main_tab);
                }
                if (tv != null) {
                    tv.setText(homeTitles.get(position).getName());
                }
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                // Each page gets a new fragment, told its position through the "index" argument.
                TaoCaiLiaoFragmengt fragment = new TaoCaiLiaoFragmengt();
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                fragment.setArguments(bundle);
                return fragment;
            }
        };
        indicatorViewPager.setAdapter(adapter);
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TaoCaiLiaoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public void hideMoreButton() {
        tvTitleLayout.setVisibility(GONE);
    }

    private void getCaiLiao(String perType) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("perType", perType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        params.put("lng", MyApplication.getmInstance().getLongitude());
        params.put("lat", MyApplication.getmInstance().getLatitude());
        // Asks for the first page only, at 3 merchants per page. It is filtered by the region
        // codes and coordinates held in MyApplication.
        params.put("vjsp_page_size", "3");
        params.put("vjsp_page_number", "1");
        // Page index for the event, so perType "2" gives page 1.
        final int page = Integer.valueOf(perType) - 1;

        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findMerchantList", new HttpRequestListener() {
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onFinish(boolean success) {
                // Only a result of 1 is parsed; any other result posts nothing.
                int result = details.getResult();
                if (result == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    // An empty merchant list string posts no event.
                    if (!StringUtils.isEmpty(beanHomePage.getFindMerchantList())) {
                        BeanHomePage.DAwardList<BeanHomePage.CaiLiaoBean> dAwardList = JSON.parseObject(beanHomePage.getFindMerchantList(),
                                new TypeReference<BeanHomePage.DAwardList<BeanHomePage.CaiLiaoBean>>() {
                                }.getType());
                        // Tagged with the page that requested this perType, so a tab switch
                        // mid-request still routes the list to its own page.
                        EventBus.getDefault().post(new BusEvents.TaoCaiLiao(page, dAwardList.getList()));
                    }
                }
            }
        });
    }

    /**
     * Replaces the default listener that opens TaoCaiLiaoActivity.
     */
    public void setClickMore(OnClickListener clickListener) {
        tvMore.setOnClickListener(clickListener);
    }

    /**
     * Index of the selected tab, from 0 to 2.
     */
    public int getCurrentItem() {
        return indicatorViewPager.getCurrentItem();
    }
}
