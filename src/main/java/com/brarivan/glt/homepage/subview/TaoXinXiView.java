/*
 * A home-page block that shows a row of tabs over a pager of list fragments and, when a tab
 * becomes current, fetches that tab's first page of items from the server. Construction reads two
 * flags from XML, picks a fragment manager from the hosting activity, inflates and binds the
 * layout, builds the tab list, wires the indicator to the pager, and then requests data for the
 * first tab. Each response leaves this view only as a post on the default EventBus, tagged with
 * the pager position that was current when the request was sent.
 */
package com.brarivan.glt.homepage.subview;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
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
import com.brarivan.glt.homepage.XinXiZiXunActivity;
import com.brarivan.glt.homepage.ZhaoPinXinxiActivity;
import com.brarivan.glt.homepage.frag.TaoXinXiFragmengt;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.DensityUtil;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TaoXinXiView extends LinearLayout {


    /**
     * Kept for inflating tab views and starting activities from the listeners.
     */
    private Context context;
    @Bind(R.id.tv_title_layout)
    RelativeLayout tvTitleLayout;
    @Bind(R.id.title_indicator)
    ScrollIndicatorView titleIndicator;
    @Bind(R.id.body_pager)
    ViewPager bodyPager;
    @Bind(R.id.tv_more)
    TextView tvMore;

    private IndicatorViewPager indicatorViewPager;
    /**
     * Tabs in display order; a tab's position in this list is its pager position, while its stored
     * index (0 to 6) picks the request, so a filtered list still maps each page to the right data.
     */
    private List<BeanHomeTitle> homeTitles;
    private boolean onlyZhaoBiao;//拓展使用，是否只显示招标
    private boolean onlyXinXi;//拓展使用，是否只显示信息

    private IndicatorViewPager.IndicatorFragmentPagerAdapter adapter;

    /**
     * Shared helper from getInstance; its result code and parsed bean are read back inside the
     * completion callback.
     */
    private HttpNewJsonRequest details;
    /**
     * Stays null unless the context is one of the three activities checked in init.
     */
    private FragmentManager manager;

    public TaoXinXiView(Context context) {
        this(context, null);
    }

    public TaoXinXiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attribute 0 sets onlyZhaoBiao and attribute 1 sets onlyXinXi, both false when absent;
        // they must be read before init, since initView builds the tabs from them.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TaoXinXiView);
        onlyZhaoBiao = ta.getBoolean(0, false);
        onlyXinXi = ta.getBoolean(1, false);
        ta.recycle();
        init(context);
    }

    public TaoXinXiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TaoXinXiView);
        onlyZhaoBiao = ta.getBoolean(0, false);
        onlyXinXi = ta.getBoolean(1, false);
        ta.recycle();
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        if (context instanceof MainTabActivity) {
            manager = ((MainTabActivity) this.context).getSupportFragmentManager();
        } else if (context instanceof ZhaoPinXinxiActivity) {
            manager = ((ZhaoPinXinxiActivity) this.context).getSupportFragmentManager();
        } else if (context instanceof XinXiZiXunActivity) {
            manager = ((XinXiZiXunActivity) this.context).getSupportFragmentManager();
        }
        // Inflate and bind must precede initView, which configures the bound indicator and pager;
        // details must be set before the first request, which calls postData on it.
        inflate(context, R.layout.layout_home_common_large, this);
        ButterKnife.bind(this);
        initView();

        details = HttpNewJsonRequest.getInstance(context);
        // The first request matches the tab at position 0: with onlyXinXi the list starts at index
        // 2, which the page listener also maps to (false, "1"); otherwise it starts at index 0,
        // mapped to (true, "1").
        if (onlyXinXi) {
            getTaoXinXi(false, "1");
        } else {
            getTaoXinXi(true, "1");
        }
    }

    private void initView() {
        homeTitles = new ArrayList<>();
        // With both flags true the list stays empty and the pager has zero pages.
        if (!onlyXinXi) {
            homeTitles.add(new BeanHomeTitle("0", "招标信息"));
            homeTitles.add(new BeanHomeTitle("1", "中标信息"));
        }

        if (!onlyZhaoBiao) {
            homeTitles.add(new BeanHomeTitle("2", "资讯资料"));
            homeTitles.add(new BeanHomeTitle("3", "协会概况"));
            homeTitles.add(new BeanHomeTitle("4", "通知公告"));
            homeTitles.add(new BeanHomeTitle("5", "协会会刊"));
            homeTitles.add(new BeanHomeTitle("6", "行业动态"));
        }

        ColorBar colorBar = new ColorBar(context, Color.parseColor("#4087fd"), DensityUtil.dip2px(context, 3));
        colorBar.setWidth(DensityUtil.dip2px(context, 15));
        titleIndicator.setScrollBar(colorBar);
        titleIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleIndicator.setSplitAuto(true);

        // Keeps every page alive, for example all seven when neither flag is set, so pages are
        // retained rather than destroyed when off screen.
        bodyPager.setOffscreenPageLimit(homeTitles.size());

        titleIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                bodyPager.setCurrentItem(select);
            }
        });
        indicatorViewPager = new IndicatorViewPager(titleIndicator, bodyPager);
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Maps the page's stored index, not its position, to a request. Example: with
                // onlyXinXi, position 1 holds index 3, so it requests (false, "5"). An index
                // outside 0 to 6 matches no case and sends nothing.
                switch (Integer.valueOf(homeTitles.get(currentItem).getIndex())) {
                    case 0:
                        getTaoXinXi(true, "1");
                        break;
                    case 1:
                        getTaoXinXi(true, "2");
                        break;
                    case 2:
                        getTaoXinXi(false, "1");
                        break;
                    case 3:
                        getTaoXinXi(false, "5");
                        break;
                    case 4:
                        getTaoXinXi(false, "6");
                        break;
                    case 5:
                        getTaoXinXi(false, "7");
                        break;
                    case 6:
                        getTaoXinXi(false, "4");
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
                // The label is set only when a new tab view is inflated; a convertView passed in
                // is returned unchanged.
                TextView textView = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab_tv, container, false);
                    textView = (TextView) convertView.findViewById(R.id.tv_main_tab);
                }
                if (textView != null) {
                    textView.setText(homeTitles.get(position).getName());
                }
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                // A new fragment per page, given its pager position under "index", the same number
                // that setBeanList puts in each event.
                TaoXinXiFragmengt tFragment = new TaoXinXiFragmengt();
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                tFragment.setArguments(bundle);
                return tFragment;
            }

            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_UNCHANGED;
            }
        };
        indicatorViewPager.setAdapter(adapter);
        // Default click target; setClickMore replaces this listener.
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent zpIntent = new Intent(context, ZhaoPinXinxiActivity.class);
                context.startActivity(zpIntent);
            }
        });

    }


    public void setBeanList(int position, BeanHomePage.DAwardList bList) {
        // position is the page that sent the request, read when it was sent.
        EventBus.getDefault().post(new BusEvents.TaoXinXiBean(position, bList.getList()));
    }


    //隐藏查看更多按钮
    public void hideMoreButton() {
        tvMore.setVisibility(GONE);
        tvTitleLayout.setVisibility(GONE);
    }

    /**
     * Posts a request for one category and, when the helper reports result 1, parses the chosen
     * list and hands it to setBeanList. isZhaoBiao picks both the event id sent and which field of
     * the response is parsed; awardType picks the category within it. Any other result posts
     * nothing.
     */
    public void getTaoXinXi(final boolean isZhaoBiao, String awardType) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("awardType", awardType);
        //地区、省、市、县
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        //每页条数、起始页
        params.put("vjsp_page_size", "10");
        params.put("vjsp_page_number", "1");
        // Captured now rather than in the callback, so a reply arriving after the user has swiped
        // is still tagged with the page that asked for it.
        final int position = bodyPager.getCurrentItem();
        String eventId ;
        if (isZhaoBiao) {
            eventId = "findDAwardList";
        } else {
            eventId = "findHyInfoList";
        }
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, eventId, new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                if (details.getResult() == 1) {
                    BeanHomePage homePage = details.getBeanObject(BeanHomePage.class);
                    // Both branches parse into the same DAwardList of XinXiBean; only the response
                    // field they read differs.
                    if (isZhaoBiao) {
                        BeanHomePage.DAwardList<BeanHomePage.XinXiBean> bList = JSON.parseObject(homePage.getFindDAwardList(),
                                new TypeReference<BeanHomePage.DAwardList<BeanHomePage.XinXiBean>>() {
                                }.getType());
                        setBeanList(position, bList);
                    } else {
                        BeanHomePage.DAwardList<BeanHomePage.XinXiBean> bList = JSON.parseObject(homePage.getFindHyInfoList(),
                                new TypeReference<BeanHomePage.DAwardList<BeanHomePage.XinXiBean>>() {
                                }.getType());
                        setBeanList(position, bList);
                    }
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
    public void setClickMore(OnClickListener onClickListener) {
        tvMore.setOnClickListener(onClickListener);
    }

    public int getCurrentItem() {
        return indicatorViewPager.getCurrentItem();
    }
}
