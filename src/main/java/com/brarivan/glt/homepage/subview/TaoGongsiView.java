/*
 * Home-page block that shows six company categories as tabs over a ViewPager of TaoGongsiFragmengt
 * pages, and fetches a short company list for whichever tab becomes current. The constructor picks
 * the host activity's fragment manager, inflates and binds the layout, and builds the tabs and
 * adapter in initView. It then requests the first category. On each page change the tab's index is
 * mapped to a perType and passed to getGongSi. When the result code is 1, getGongSi parses the
 * list and publishes it on EventBus as a TaoGongSi event tagged with the tab position. This class
 * hands the data to no page directly.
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
import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.bean.BeanHomeTitle;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.homepage.TaoGongsiActivity;
import com.brarivan.glt.homepage.frag.TaoGongsiFragmengt;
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

public class TaoGongsiView extends LinearLayout {


    @Bind(R.id.title_indicator4)
    ScrollIndicatorView titleIndicator;
    @Bind(R.id.viewPager4)
    ViewPager bodyPager;
    @Bind(R.id.tv_more)
    TextView tvMore;
    @Bind(R.id.tv_title_layout)
    RelativeLayout tvTitleLayout;
    /**
     * Tab model built in initView. Each entry's index string, parsed as an int, selects the
     * perType that getGongSi sends.
     */
    private List<BeanHomeTitle> homeTitles;
    /**
     * Request helper obtained from getInstance. After a post, onFinish reads the token, the result
     * code and the body back from this same object.
     */
    private HttpNewJsonRequest details;
    private IndicatorViewPager indicatorViewPager;
    private IndicatorViewPager.IndicatorFragmentPagerAdapter adapter;
    private Context context;
    /**
     * Fragment manager of the host activity, which the adapter uses to add the tab fragments.
     */
    private FragmentManager manager;

    public TaoGongsiView(Context context) {
        this(context, null);
    }

    public TaoGongsiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The context must be a MainTabActivity or a TaoGongsiActivity, because any other context
        // fails the cast in the else branch.
        if (context instanceof MainTabActivity) {
            manager = ((MainTabActivity) this.context).getSupportFragmentManager();
        } else {
            manager = ((TaoGongsiActivity) this.context).getSupportFragmentManager();
        }
        inflate(context, R.layout.cell_test_taogongsi, this);
        ButterKnife.bind(this);
        initView();
        // Loads the first tab's data up front: index 0 maps to perType "1".
        getGongSi("1");
    }

    private void initView() {
        homeTitles = new ArrayList<>();
        homeTitles.add(new BeanHomeTitle("0", "装修公司"));
        homeTitles.add(new BeanHomeTitle("1", "建设公司"));
        homeTitles.add(new BeanHomeTitle("2", "设计公司"));
        homeTitles.add(new BeanHomeTitle("3", "金融保险公司"));
        homeTitles.add(new BeanHomeTitle("4", "检测公司"));
        homeTitles.add(new BeanHomeTitle("5", "关联公司"));
        // Must be assigned before the constructor's getGongSi call, which posts through it.
        details = HttpNewJsonRequest.getInstance(context);
        // Tab underline: 3dp high and 15dp wide.
        ColorBar bar = new ColorBar(context, Color.parseColor("#4087fd"), DensityUtil.dip2px(context, 3));
        bar.setWidth(DensityUtil.dip2px(context, 15));

        titleIndicator.setScrollBar(bar);
        titleIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleIndicator.setSplitAuto(true);

        titleIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // Selecting a tab moves the pager to the same position.
                bodyPager.setCurrentItem(select);
            }
        });
        // The limit equals the tab count (6), so every page fragment stays attached once created
        // instead of being destroyed when it is off screen.
        bodyPager.setOffscreenPageLimit(homeTitles.size());
        indicatorViewPager = new IndicatorViewPager(titleIndicator, bodyPager);
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {

                // Requests perType index+1. For example, the third tab has index "2" and requests
                // perType "3", and getGongSi turns "3" back into position 2 for its event.
                switch (Integer.valueOf(homeTitles.get(currentItem).getIndex())) {
                    case 0://装修
                        getGongSi("1");
                        break;
                    case 1://建设
                        getGongSi("2");
                        break;
                    case 2://设计
                        getGongSi("3");
                        break;
                    case 3://金融保险
                        getGongSi("4");
                        break;
                    case 4://检测
                        getGongSi("5");
                        break;
                    case 5://关联公司
                        getGongSi("6");
                        break;
                    default:
                        break;

                }
            }
        });
        adapter = new IndicatorViewPager.IndicatorFragmentPagerAdapter(manager) {
            @Override
            public int getCount() {
                return homeTitles.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                TextView tv = null;

                // A tab view is inflated and labelled only when convertView is null. A recycled
                // convertView is returned as it is.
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

                // Each page gets a new fragment whose only argument is its position, stored under
                // "index".
                TaoGongsiFragmengt fragment = new TaoGongsiFragmengt();
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_UNCHANGED tells ViewPager to keep the existing page fragments in place
                // when the adapter reports a data change.
                return PagerAdapter.POSITION_UNCHANGED;
            }
        };

        indicatorViewPager.setAdapter(adapter);
        // Default action of the more link: open TaoGongsiActivity. setClickMore replaces this
        // listener.
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TaoGongsiActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Hides the whole title row, which includes the more link.
     */
    public void hideMoreButton() {
        tvTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Posts the findCompanyList query for one category. It sends the region codes and coordinates
     * stored in MyApplication and asks for page 1 with three entries.
     */
    private void getGongSi(final String perType) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("perType", perType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        params.put("lng", MyApplication.getmInstance().getLongitude());
        params.put("lat", MyApplication.getmInstance().getLatitude());

        params.put("vjsp_page_size", "3");
        params.put("vjsp_page_number", "1");
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findCompanyList", new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                // A non-empty token in the response replaces the stored token in both
                // MyApplication and PersonCenter.
                if (!StringUtils.isEmpty(details.getHttpToken())) {
                    MyApplication.getmInstance().setToken(details.getHttpToken());
                    PersonCenter.getInstance(UtilContext.getContext()).setsToken(details.getHttpToken());
                }

                // Only a result code of 1 is parsed. Any other code posts no event, whatever the
                // success flag says.
                if (details.getResult() == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    // findCompanyList is a JSON string. It is parsed a second time with a
                    // TypeReference so that the generic list keeps GongsiBean as its element type.
                    BeanHomePage.DAwardList<BeanHomePage.GongsiBean> dAwardList = JSON.parseObject(beanHomePage.getFindCompanyList(),
                            new TypeReference<BeanHomePage.DAwardList<BeanHomePage.GongsiBean>>() {
                            }
                                    .getType());

                    // The position is the tab that made the request, taken from its perType.
                    EventBus.getDefault().post(new BusEvents.TaoGongSi(Integer.valueOf(perType) - 1, dAwardList.getList()));
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * Replaces the default listener set in initView.
     */
    public void setClickMore(OnClickListener listener) {
        tvMore.setOnClickListener(listener);
    }

    /**
     * Position of the selected tab, as tracked by IndicatorViewPager.
     */
    public int getCurrentItem() {
        return indicatorViewPager.getCurrentItem();
    }
}
