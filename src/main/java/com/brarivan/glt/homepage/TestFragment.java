/*
 * Drives a home screen: a list whose header shows banners and top news, whose four rows each hold
 * a tab strip over a ViewPager of child fragments, and whose footer is a fixed layout. Banner and
 * news data come from getHomeInfo. The row data comes from getTaoXinXi, getRenCai, getCaiLiao and
 * getGongSi, which all post to the same loadMultipleData.action endpoint with a different event
 * id, parse the reply with fastjson and post the list on the EventBus tagged with the tab
 * position. The fragment keeps the selected tab of each row in an index field, and searchHttpData
 * uses these fields to refresh the visible tabs when the city or location changes. onCreate must
 * fill the row list, and onViewCreated must create the shared request and the header, before any
 * refresh or page-change callback runs.
 */
package com.brarivan.glt.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.SearchActivity;
import com.brarivan.glt.bean.BeanHomeList;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.bean.BeanHomeTitle;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BasePukkFragment;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.homepage.frag.TaoCaiLiaoFragmengt;
import com.brarivan.glt.homepage.frag.TaoGongsiFragmengt;
import com.brarivan.glt.homepage.frag.TaoRenCaiFragmengt;
import com.brarivan.glt.homepage.frag.TaoXinXiFragmengt;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.DensityUtil;
import com.brarivan.glt.utils.ScreenUtil;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.widget.MyListView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.zaaach.citypicker.CityPicker;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment behind the home tab. mActivity, searchHttpData, refreshHttpNewData and the pull-list
 * setup calls come from BasePukkFragment.
 */
public class TestFragment extends BasePukkFragment {
    /**
     * Adapter for the four tabbed rows, created in onViewCreated and fed with beanHomeListList.
     */
    public HomeAdapter mAdapter;
    private MyListView listview;
    /**
     * One entry per list row, in display order. The int passed to BeanHomeList becomes its type,
     * and HomeAdapter.getView switches on that type (0 to 3) to pick the row layout and its data
     * request.
     */
    private List<BeanHomeList> beanHomeListList = new ArrayList<>();
    private Button editCity;
    private HeaderHomeView headerHomeView;
    private RelativeLayout searchLayout;
    /**
     * Set in onCreate from the host activity. searchHttpData(true) uses it to start location.
     */
    private MainTabActivity mainTabActivity;
    private ImageView miv_xia;


    /**
     * Red title background behind the search bar. Its alpha is set from the list scroll position.
     */
    private View mv_bg_red;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a MainTabActivity.
        mainTabActivity = (MainTabActivity) getActivity();

        // Types 0 to 3 must stay in step with the cases in HomeAdapter.getView and with
        // getViewTypeCount, which returns the list size (4 here).
        beanHomeListList.add(new BeanHomeList(0, "淘信息"));
        beanHomeListList.add(new BeanHomeList(1, "淘人才"));
        beanHomeListList.add(new BeanHomeList(2, "淘材料"));
        beanHomeListList.add(new BeanHomeList(3, "淘公司"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_fragment, container, false);
        listview = (MyListView) view.findViewById(R.id.listview);
        editCity = (Button) view.findViewById(R.id.edit_city);
        miv_xia = (ImageView) view.findViewById(R.id.miv_xia);
        searchLayout = (RelativeLayout) view.findViewById(R.id.search_layout);
        mv_bg_red = view.findViewById(R.id.mv_bg_red);
        // The red background starts fully transparent, so it only appears once the list has
        // scrolled.
        mv_bg_red.setAlpha(0);
        return view;
    }

    /**
     * Handles a city change: shows the new name, then refreshes the banner and all four rows with
     * isFirst false, so no new location request is made.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateCityName(BusEvents.CityInfoBean info) {
        setCityName(info.getTvName());
        searchHttpData(false);
        // Removing the sticky event stops the same city change from being delivered again on a
        // later registration.
        EventBus.getDefault().removeStickyEvent(info);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One request object shared by the four row loaders. Each of their callbacks reads its
        // result back from this object, so it must exist before searchHttpData or any tab change
        // runs.
        details = new HttpNewJsonRequest(mActivity);
        // Label starts from the city held application-wide. An empty name falls back to the
        // placeholder in setCityName.
        setCityName(MyApplication.getmInstance().getCityName());
        // The header holds the banners and top news that getHomeInfo fills. searchHttpData and the
        // login handler use it without a null check, so they rely on this line having run.
        headerHomeView = new HeaderHomeView(getActivity());
        listview.addHeaderView(headerHomeView);
        // The city button and the arrow image both open the city picker, and only when its
        // singleton instance exists.
        editCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CityPicker.getInstance() != null) {
                    CityPicker.getInstance().show();
                }
            }
        });
        miv_xia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CityPicker.getInstance() != null) {

                    CityPicker.getInstance().show();
                }
            }
        });
        // The adapter keeps the same list reference rather than a copy.
        mAdapter = new HomeAdapter(mActivity);
        mAdapter.upDateList(beanHomeListList);
        listview.setAdapter(mAdapter);
        // Footer inflated with no parent and added below the four rows.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_footer_home,null);
        listview.addFooterView(footView);
        // Loads the banner and news right away. Row data is first requested from
        // HomeAdapter.getView once the rows are inflated.
        getHomeInfo();
        // Pull-to-refresh setup from the base class, with next-page loading turned off so the list
        // only refreshes.
        setInitPullHeaderView(2);
        setLoadNextPageEnabled(false);
        setInitPullOfNewListView(listview);

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SearchActivity.class);
                getContext().startActivity(intent);

            }
        });
        // Fades the red background in and raises the search bar alpha as the list scrolls.
        listview.setOnScrollingChangeTitleColor(new MyListView.OnScrollingTitleColor() {
            @Override
            public void onScrolling(int scrollY) {
                // scrollY / 100dp in pixels is an int division, so scrollSteps is a whole number:
                // 0 below 100dp of scroll and 1 or more from there. The red background (alpha
                // capped at 1) is therefore transparent below 100dp and opaque from 100dp. The
                // search bar is 0.8 while scrollSteps is 0 and 1 otherwise.
                float scrollSteps = scrollY / ScreenUtil.dpToPx(100.0F);
                mv_bg_red.setAlpha(scrollSteps > 1 ? 1 : scrollSteps);
                searchLayout.setAlpha(scrollSteps < 0.8 ? 0.8f : 1);

            }
        });
        // Tab titles must exist before the rows are laid out, because getView sizes the pagers
        // from them, and before searchHttpData indexes them.
        initTitleBean();
    }

    /**
     * Builds the tab titles of the info and talent rows only when missing, so lists kept by this
     * fragment instance survive a new view. The first argument of each BeanHomeTitle is the code
     * sent to the server, and list position is the tab position.
     */
    private void initTitleBean() {
        // Info tabs: positions 0 and 1 go to findDAwardList and the rest to findHyInfoList (see
        // searchHttpData). Position 0 sends awardType "1" to the first endpoint, and position 6
        // sends the same "1" to the second.
        if (xinXiTitles == null) {
            xinXiTitles = new ArrayList<>();
            xinXiTitles.add(new BeanHomeTitle("1", "招标信息"));
            xinXiTitles.add(new BeanHomeTitle("2", "中标信息"));
            xinXiTitles.add(new BeanHomeTitle("5", "协会概况"));
            xinXiTitles.add(new BeanHomeTitle("6", "通知公告"));
            xinXiTitles.add(new BeanHomeTitle("7", "协会会刊"));
            xinXiTitles.add(new BeanHomeTitle("4", "行业动态"));
            xinXiTitles.add(new BeanHomeTitle("1", "资讯资料"));

        }
        // Talent tabs: positions 0 to 3 send perType "1", "2", "3" and "6" to findPersonList.
        if (renCaiTitles == null) {
            renCaiTitles = new ArrayList<>();
            renCaiTitles.add(new BeanHomeTitle("1", "施工班组"));
            renCaiTitles.add(new BeanHomeTitle("2", "工人"));
            renCaiTitles.add(new BeanHomeTitle("3", "管理人员"));
            renCaiTitles.add(new BeanHomeTitle("6",  "电子名片"));
        }
    }

    /**
     * Refreshes the header's remind count, either on a project-push event or when called directly.
     * The null check covers calls that arrive before onViewCreated has built the header, such as a
     * visibility hint given early.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void pushRequestRemindCount(BusEvents.MyProjectPush projectPush){
        if(headerHomeView!=null){
            headerHomeView.requestRemindCount();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            pushRequestRemindCount(new BusEvents.MyProjectPush());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The remind count is also refreshed on every resume.
        pushRequestRemindCount(new BusEvents.MyProjectPush());
    }

    @Override
    public void searchHttpData(boolean isFirst) {
        super.searchHttpData(isFirst);
        if (isFirst) {
            mainTabActivity.doLocation();
        }
        getHomeInfo();
        headerHomeView.requestRemindCount();
        // Same split as the info page-change listener. For example, xinXiIndex 3 sends awardType
        // "6" through findHyInfoList.
        if (xinXiIndex < 2) {
            getTaoXinXi(true, xinXiTitles.get(xinXiIndex).getIndex(), xinXiIndex);
        } else {
            getTaoXinXi(false, xinXiTitles.get(xinXiIndex).getIndex(), xinXiIndex);
        }

        getRenCai(String.valueOf(renCaiTitles.get(renCaiIndex).getIndex()), renCaiIndex);
        // Material and company codes are tab position plus one. This matches the switch mapping in
        // their page-change listeners, where position 0 sends "1".
        getCaiLiao(String.valueOf(caiLiaoIndex + 1), caiLiaoIndex);
        getGongSi(String.valueOf(gongSiIndex + 1), gongSiIndex);
    }

    /**
     * Loads banner and top news for the current city in one call and hands them to the header. It
     * uses its own request object, not the shared one, so its token and result are read from mHttp
     * alone.
     */
    public void getHomeInfo() {
        HttpNewJsonRequest mHttp = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("typeId", "2");

        // Event ids are joined with a comma, giving "getBannerList,getTopNews", so a single
        // response carries both lists.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("getBannerList");
        stringBuilder.append(",");
        stringBuilder.append("getTopNews");
        mHttp.setHttpToken(MyApplication.getmInstance().getToken());
        mHttp.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, stringBuilder.toString(), new HttpRequestListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                // The parsed data touches header views, so the work is posted to the UI thread. If
                // the fragment is no longer attached to an activity, the reply is dropped.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty token from the response replaces the stored one, both
                        // application-wide and in PersonCenter.
                        if (!StringUtils.isEmpty(mHttp.getHttpToken())) {
                            MyApplication.getmInstance().setToken(mHttp.getHttpToken());
                            PersonCenter.getInstance(mActivity).setsToken(mHttp.getHttpToken());
                        }

                        // 1 is the success code checked throughout. On any other result nothing is
                        // parsed and refreshHttpNewData is not called.
                        if (mHttp.getResult() == 1) {
                            BeanHomePage beanHomePage = mHttp.getBeanObject(BeanHomePage.class);
                            // Each list arrives as a JSON string inside the page bean and is
                            // parsed into typed items separately.
                            List<BeanHomePage.BeanHomnBanner> banners = JSON.parseArray(
                                    beanHomePage.getGetBannerList(), BeanHomePage.BeanHomnBanner.class);
                            List<BeanHomePage.TopNews> topNewsList = JSON.parseArray(beanHomePage.getGetTopNews(), BeanHomePage.TopNews.class);
                            headerHomeView.handleBanner(banners);
                            headerHomeView.handleTopNew(topNewsList);
                            refreshHttpNewData();
                        }


                    }
                };
                if (getActivity() != null) {
                    getActivity().runOnUiThread(runnable);
                }
            }

            @Override
            public void onProgress(long countSize, long length) {

            }
        });
    }

    // 滑动标签栏
    private ScrollBar getColorBar() {
        // A new bar is built for each indicator: 3dp tall, 15dp wide, both converted to pixels for
        // the current screen.
        ColorBar colorBar = new ColorBar(getActivity(),
                Color.parseColor("#4087fd"), DensityUtil.dip2px(getActivity(), 3.0F));
        colorBar.setWidth(DensityUtil.dip2px(getActivity(), 15.0F));
        return colorBar;
    }

    /**
     * Fetches the first three items of one info tab. The isZhaoBiao flag picks both the event id
     * and the response field to parse. On success it posts a TaoXinXiBean carrying the tab
     * position, the items and whether more pages exist; on any other result nothing is posted.
     */
    private void getTaoXinXi(final boolean isZhaoBiao, final String awardType, final int index) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("awardType", awardType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        // Page size 3 on page 1 means only the first three items, since next-page loading is off
        // here.
        params.put("vjsp_page_size", "3");
        params.put("vjsp_page_number", "1");
        final String eventId;
        if (isZhaoBiao) {
            eventId = "findDAwardList";
        } else {
            eventId = "findHyInfoList";
        }
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, eventId, new HttpRequestListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                // Result and bean are read from the shared details object, not from a per-call
                // copy.
                int result = details.getResult();
                if (result == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    if (isZhaoBiao) {
                        // The anonymous TypeReference subclass keeps the generic element type, so
                        // fastjson builds XinXiBean items rather than plain maps.
                        BeanHomePage.DAwardList<BeanHomePage.XinXiBean> dAwardList = JSON.parseObject(beanHomePage.getFindDAwardList(), new TypeReference<BeanHomePage.DAwardList<BeanHomePage.XinXiBean>>() {
                        }.getType());
                        EventBus.getDefault().post(new BusEvents.TaoXinXiBean(index, dAwardList.getList(), dAwardList.isHasNextPage()));
                    } else {
                        BeanHomePage.DAwardList<BeanHomePage.XinXiBean> dAwardList = JSON.parseObject(beanHomePage.getFindHyInfoList(), new TypeReference<BeanHomePage.DAwardList<BeanHomePage.XinXiBean>>() {
                        }.getType());
                        EventBus.getDefault().post(new BusEvents.TaoXinXiBean(index, dAwardList.getList(), dAwardList.isHasNextPage()));
                    }
                }


            }

            @Override
            public void onProgress(long countSize, long length) {
            }
        });

    }

    /**
     * Fetches the first three people for one talent tab via findPersonList. Unlike the info
     * request it adds longitude and latitude. On success it posts TaoRenCai tagged with pos.
     */
    private void getRenCai(String perType, final int pos) {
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

        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findPersonList", new HttpRequestListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                int result = details.getResult();
                if (result == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    BeanHomePage.DAwardList<BeanHomePage.RenCaiBean> dAwardList = JSON.parseObject(beanHomePage.getFindPersonList(), new TypeReference<BeanHomePage.DAwardList<BeanHomePage.RenCaiBean>>() {
                    }.getType());
                    EventBus.getDefault().post(new BusEvents.TaoRenCai(pos, dAwardList.getList(), dAwardList.isHasNextPage()));


                }


            }

            @Override
            public void onProgress(long countSize, long length) {
            }
        });

    }

    /**
     * Fetches the first three merchants for one materials tab via findMerchantList, with perType
     * "1" to "3". On success it posts TaoCaiLiao tagged with pos.
     */
    private void getCaiLiao(String perType, final int pos) {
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
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findMerchantList", new HttpRequestListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                int result = details.getResult();
                if (result == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    BeanHomePage.DAwardList<BeanHomePage.CaiLiaoBean> dAwardList = JSON.parseObject(beanHomePage.getFindMerchantList(), new TypeReference<BeanHomePage.DAwardList<BeanHomePage.CaiLiaoBean>>() {
                    }.getType());
                    EventBus.getDefault().post(new BusEvents.TaoCaiLiao(pos, dAwardList.getList(), dAwardList.isHasNextPage()));


                }


            }

            @Override
            public void onProgress(long countSize, long length) {
            }
        });

    }

    /**
     * Fetches the first three companies for one company tab via findCompanyList, with perType "1"
     * to "6". On success it posts TaoGongSi tagged with pos.
     */
    private void getGongSi(final String perType, final int pos) {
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
            public void onFinish(boolean isSuccess) {
                int result = details.getResult();
                if (result == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    BeanHomePage.DAwardList<BeanHomePage.GongsiBean> dAwardList = JSON.parseObject(beanHomePage.getFindCompanyList(), new TypeReference<BeanHomePage.DAwardList<BeanHomePage.GongsiBean>>() {
                    }.getType());
                    EventBus.getDefault().post(new BusEvents.TaoGongSi(pos, dAwardList.getList(), dAwardList.isHasNextPage()));


                }


            }

            @Override
            public void onProgress(long countSize, long length) {
            }
        });

    }

    /**
     * Shows the city on the button; an empty name shows a fixed placeholder instead. Needs
     * editCity, so it must run after onCreateView.
     */
    public void setCityName(String name) {
        if (!StringUtils.isEmpty(name)) {
            editCity.setText(name);
        } else {
            editCity.setText("未知");
        }
    }


    /**
     * Info tab titles. A position here equals the pager page and xinXiIndex.
     */
    private List<BeanHomeTitle> xinXiTitles;

    private List<BeanHomeTitle> renCaiTitles;
    /**
     * Selected tab per row. Page-change listeners update these fields and searchHttpData reads
     * them. They start at 0, the pager's first page.
     */
    private int xinXiIndex = 0;
    private int renCaiIndex = 0;
    private int caiLiaoIndex = 0;
    private int gongSiIndex = 0;
    /**
     * Shared request used by the four row loaders, created in onViewCreated.
     */
    private HttpNewJsonRequest details;

    /**
     * Adapter for the four home rows. Each row type inflates its own layout with a tab indicator
     * wired to a ViewPager of child fragments.
     */
    public class HomeAdapter extends BaseAdapter {


        public Context context;
        private List<BeanHomeList> beanHomeLists;

        public HomeAdapter(Context c) {
            context = c;
        }

        /**
         * Stores the given list by reference and redraws the rows.
         */
        public void upDateList(List<BeanHomeList> list) {
            beanHomeLists = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows.
            return beanHomeLists != null && beanHomeLists.size() > 0 ? beanHomeLists.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return beanHomeLists != null && beanHomeLists.size() > 0 ? beanHomeLists.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's bean supplies its type. It is only asked for positions below getCount, so
            // the list is non-empty here.
            return beanHomeLists.get(position).type;
        }

        @Override
        public int getViewTypeCount() {
            // View types must all be below this count. With the four rows, types 0 to 3 fit under
            // 4.
            return beanHomeLists != null && beanHomeLists.size() > 0 ? beanHomeLists.size() : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            // A recycled convertView is returned as is. Each type occurs once, so it already shows
            // its row, and no data is bound here.
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    case 0:
                        final ViewHolderXinXi viewHolderXinXi = new ViewHolderXinXi();
                        convertView = LayoutInflater.from(context).inflate(R.layout.cell_test_taoxinxi, null);
                        viewHolderXinXi.viewPager1 = (ViewPager) convertView.findViewById(R.id.viewPager1);
                        viewHolderXinXi.titleIndicator1 = (ScrollIndicatorView) convertView.findViewById(R.id.title_indicator);
                        viewHolderXinXi.tvMore1 = (TextView) convertView.findViewById(R.id.tv_more);
                        convertView.setTag(R.id.homePager1, viewHolderXinXi);

                        // Tapping a tab moves the pager to that page.
                        viewHolderXinXi.titleIndicator1.setScrollBar(getColorBar());
                        viewHolderXinXi.titleIndicator1.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(View selectItemView, int select, int preSelect) {

                                viewHolderXinXi.viewPager1.setCurrentItem(select);
                            }
                        });

                        // The offscreen limit equals the tab count, so every child page stays
                        // alive and tab switches do not rebuild fragments.
                        viewHolderXinXi.viewPager1.setOffscreenPageLimit(xinXiTitles.size());
                        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(viewHolderXinXi.titleIndicator1, viewHolderXinXi.viewPager1);
                        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
                            @Override
                            public void onIndicatorPageChange(int preItem, int currentItem) {
                                // Records the tab for later refreshes and loads it. For example,
                                // swiping to position 2 sends awardType "5" through
                                // findHyInfoList.
                                xinXiIndex = currentItem;
                                if (xinXiIndex < 2) {
                                    getTaoXinXi(true, xinXiTitles.get(xinXiIndex).getIndex(), currentItem);
                                } else {
                                    getTaoXinXi(false, xinXiTitles.get(xinXiIndex).getIndex(), currentItem);
                                }
                            }
                        });
                        // Pages are managed by the fragment manager returned by
                        // getFragmentManager().
                        IndicatorViewPager.IndicatorFragmentPagerAdapter adapter = new IndicatorViewPager.IndicatorFragmentPagerAdapter(getFragmentManager()) {
                            @Override
                            public int getCount() {
                                return xinXiTitles.size();
                            }

                            @Override
                            public View getViewForTab(int position, View convertView, ViewGroup container) {
                                // The title is only set when a tab view is newly inflated; a
                                // reused tab view keeps its existing text.
                                TextView tv = null;
                                if (convertView == null) {
                                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab_tv, container, false);
                                    tv = (TextView) convertView.findViewById(R.id.tv_main_tab);


                                }
                                if (tv != null) {

                                    tv.setText(xinXiTitles.get(position).getName());


                                }
                                return convertView;
                            }

                            @Override
                            public Fragment getFragmentForPage(int position) {

                                // Each page is a new child fragment whose "index" argument is its
                                // tab position, the same number the loaders put in their posted
                                // events.
                                TaoXinXiFragmengt taoXinXiFragmengt = new TaoXinXiFragmengt();
                                Bundle bundle = new Bundle();
                                bundle.putInt("index", position);
                                taoXinXiFragmengt.setArguments(bundle);
                                return taoXinXiFragmengt;
                            }

                            @Override
                            public int getItemPosition(Object object) {
                                // POSITION_UNCHANGED keeps existing pages in place when the
                                // adapter is notified of changes.
                                return PagerAdapter.POSITION_UNCHANGED;
                            }
                        };
                        indicatorViewPager.setAdapter(adapter);
                        // The "more" link is hidden in every row.
                        viewHolderXinXi.tvMore1.setVisibility(View.GONE);
                        break;
                    case 1:
                        final ViewHolderRenCai viewHolderRenCai = new ViewHolderRenCai();
                        convertView = LayoutInflater.from(context).inflate(R.layout.cell_test_taorencai, null);
                        viewHolderRenCai.viewPager2 = (ViewPager) convertView.findViewById(R.id.viewPager2);
                        viewHolderRenCai.titleIndicator2 = (ScrollIndicatorView) convertView.findViewById(R.id.title_indicator);
                        viewHolderRenCai.tvMore2 = (TextView) convertView.findViewById(R.id.tv_more);
                        convertView.setTag(R.id.homePager2, viewHolderRenCai);

                        viewHolderRenCai.titleIndicator2.setScrollBar(getColorBar());
                        // Rows 1 to 3 give their tab strip a white background; row 0 keeps the one
                        // from its layout.
                        viewHolderRenCai.titleIndicator2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        viewHolderRenCai.titleIndicator2.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(View selectItemView, int select, int preSelect) {
                                viewHolderRenCai.viewPager2.setCurrentItem(select);
                            }
                        });

                        viewHolderRenCai.viewPager2.setOffscreenPageLimit(renCaiTitles.size());
                        IndicatorViewPager renCaiIndicatorViewPager = new IndicatorViewPager(viewHolderRenCai.titleIndicator2, viewHolderRenCai.viewPager2);
                        renCaiIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
                            @Override
                            public void onIndicatorPageChange(int preItem, int currentItem) {
                                renCaiIndex = currentItem;
                                getRenCai(renCaiTitles.get(currentItem).getIndex(), currentItem);

                            }
                        });
                        IndicatorViewPager.IndicatorFragmentPagerAdapter renCaiAdapter = new IndicatorViewPager.IndicatorFragmentPagerAdapter(getFragmentManager()) {
                            @Override
                            public int getCount() {
                                return renCaiTitles.size();
                            }

                            @Override
                            public View getViewForTab(int position, View convertView, ViewGroup container) {
                                TextView tv = null;
                                if (convertView == null) {
                                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab_tv, container, false);
                                    tv = (TextView) convertView.findViewById(R.id.tv_main_tab);


                                }
                                if (tv != null) {

                                    tv.setText(renCaiTitles.get(position).getName());


                                }
                                return convertView;
                            }

                            @Override
                            public Fragment getFragmentForPage(int position) {

                                TaoRenCaiFragmengt taoRenCaiFragmengt = new TaoRenCaiFragmengt();
                                Bundle bundle = new Bundle();
                                bundle.putInt("index", position);
                                taoRenCaiFragmengt.setArguments(bundle);
                                return taoRenCaiFragmengt;
                            }

                            @Override
                            public int getItemPosition(Object object) {
                                return PagerAdapter.POSITION_UNCHANGED;
                            }
                        };
                        renCaiIndicatorViewPager.setAdapter(renCaiAdapter);
                        viewHolderRenCai.tvMore2.setVisibility(View.GONE);
                        break;
                    case 2:
                        final ViewHolderCaiLiao viewHolderCaiLiao = new ViewHolderCaiLiao();
                        convertView = LayoutInflater.from(context).inflate(R.layout.cell_test_taocailiao, null);
                        viewHolderCaiLiao.viewPager3 = (ViewPager) convertView.findViewById(R.id.viewPager3);
                        viewHolderCaiLiao.titleIndicator3 = (ScrollIndicatorView) convertView.findViewById(R.id.title_indicator3);
                        viewHolderCaiLiao.tvMore3 = (TextView) convertView.findViewById(R.id.tv_more);
                        convertView.setTag(R.id.homePager3, viewHolderCaiLiao);
                        // Material titles are local to this inflation and captured by the
                        // listeners below. The codes "0" to "2" are parsed back to ints in the
                        // page-change switch.
                        final List<BeanHomeTitle> caiLiaoTitles = new ArrayList<>();
                        caiLiaoTitles.add(new BeanHomeTitle("0", "材料商家"));
                        caiLiaoTitles.add(new BeanHomeTitle("1", "家居广场"));
                        caiLiaoTitles.add(new BeanHomeTitle("2", "机械设备商家"));
                        viewHolderCaiLiao.titleIndicator3.setScrollBar(getColorBar());
                        viewHolderCaiLiao.titleIndicator3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        viewHolderCaiLiao.titleIndicator3.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(View selectItemView, int select, int preSelect) {
                                viewHolderCaiLiao.viewPager3.setCurrentItem(select);
                            }
                        });

                        viewHolderCaiLiao.viewPager3.setOffscreenPageLimit(caiLiaoTitles.size());
                        IndicatorViewPager caiLiaoIndicatorViewPager = new IndicatorViewPager(viewHolderCaiLiao.titleIndicator3, viewHolderCaiLiao.viewPager3);
                        caiLiaoIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
                            @Override
                            public void onIndicatorPageChange(int preItem, int currentItem) {
                                caiLiaoIndex = currentItem;
                                // The code maps to perType code plus one. For example, position 2
                                // has code "2" and sends "3". A code outside 0 to 2 sends no
                                // request, and a non-numeric code would make Integer.valueOf
                                // throw.
                                switch (Integer.valueOf(caiLiaoTitles.get(currentItem).getIndex())) {
                                    case 0:
                                        getCaiLiao("1", currentItem);
                                        break;
                                    case 1:
                                        getCaiLiao("2", currentItem);
                                        break;
                                    case 2:
                                        getCaiLiao("3", currentItem);
                                        break;
                                }
                            }
                        });
                        IndicatorViewPager.IndicatorFragmentPagerAdapter caiLiaoAdapter = new IndicatorViewPager.IndicatorFragmentPagerAdapter(getFragmentManager()) {
                            @Override
                            public int getCount() {
                                return caiLiaoTitles.size();
                            }

                            @Override
                            public View getViewForTab(int position, View convertView, ViewGroup container) {
                                TextView tv = null;
                                if (convertView == null) {
                                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab_tv, container, false);
                                    tv = (TextView) convertView.findViewById(R.id.tv_main_tab);
                                }
                                if (tv != null) {

                                    tv.setText(caiLiaoTitles.get(position).getName());


                                }
                                return convertView;
                            }

                            @Override
                            public Fragment getFragmentForPage(int position) {

                                TaoCaiLiaoFragmengt taoCaiLiaoFragmengt = new TaoCaiLiaoFragmengt();
                                Bundle bundle = new Bundle();
                                bundle.putInt("index", position);
                                taoCaiLiaoFragmengt.setArguments(bundle);
                                return taoCaiLiaoFragmengt;
                            }

                            @Override
                            public int getItemPosition(Object object) {
                                return PagerAdapter.POSITION_UNCHANGED;
                            }
                        };
                        caiLiaoIndicatorViewPager.setAdapter(caiLiaoAdapter);
                        viewHolderCaiLiao.tvMore3.setVisibility(View.GONE);
                        break;
                    case 3:
                        final ViewHolderGongSi viewHoldergongsi = new ViewHolderGongSi();
                        convertView = LayoutInflater.from(context).inflate(R.layout.cell_test_taogongsi, null);
                        viewHoldergongsi.viewPager4 = (ViewPager) convertView.findViewById(R.id.viewPager4);
                        viewHoldergongsi.titleIndicator4 = (ScrollIndicatorView) convertView.findViewById(R.id.title_indicator4);
                        viewHoldergongsi.tvMore4 = (TextView) convertView.findViewById(R.id.tv_more);
                        convertView.setTag(R.id.homePager4, viewHoldergongsi);
                        // Company codes "0" to "5" map to perType "1" to "6" in the switch below.
                        final List<BeanHomeTitle> gongSiTitles = new ArrayList<>();
                        gongSiTitles.add(new BeanHomeTitle("0", "装修公司"));
                        gongSiTitles.add(new BeanHomeTitle("1", "建设公司"));
                        gongSiTitles.add(new BeanHomeTitle("2", "设计公司"));
                        gongSiTitles.add(new BeanHomeTitle("3", "金融保险公司"));
                        gongSiTitles.add(new BeanHomeTitle("4", "检测公司"));
                        gongSiTitles.add(new BeanHomeTitle("5", "关联公司"));
                        viewHoldergongsi.titleIndicator4.setScrollBar(getColorBar());
                        viewHoldergongsi.titleIndicator4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        viewHoldergongsi.titleIndicator4.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(View selectItemView, int select, int preSelect) {
                                viewHoldergongsi.viewPager4.setCurrentItem(select);
                            }
                        });

                        viewHoldergongsi.viewPager4.setOffscreenPageLimit(gongSiTitles.size());
                        IndicatorViewPager gongSiIndicatorViewPager = new IndicatorViewPager(viewHoldergongsi.titleIndicator4, viewHoldergongsi.viewPager4);
                        gongSiIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
                            @Override
                            public void onIndicatorPageChange(int preItem, int currentItem) {
                                gongSiIndex = currentItem;
                                // For example, position 4 has code "4" and sends perType "5". Any
                                // code outside 0 to 5 sends no request.
                                switch (Integer.valueOf(gongSiTitles.get(currentItem).getIndex())) {
                                    case 0:
                                        getGongSi("1", currentItem);
                                        break;
                                    case 1:
                                        getGongSi("2", currentItem);
                                        break;
                                    case 2:
                                        getGongSi("3", currentItem);
                                        break;
                                    case 3:
                                        getGongSi("4", currentItem);
                                        break;
                                    case 4:
                                        getGongSi("5", currentItem);
                                        break;
                                    case 5:
                                        getGongSi("6", currentItem);
                                        break;
                                }

                            }
                        });
                        IndicatorViewPager.IndicatorFragmentPagerAdapter gongSiAdapter = new IndicatorViewPager.IndicatorFragmentPagerAdapter(getFragmentManager()) {
                            @Override
                            public int getCount() {
                                return gongSiTitles.size();
                            }

                            @Override
                            public View getViewForTab(int position, View convertView, ViewGroup container) {
                                TextView tv = null;
                                if (convertView == null) {
                                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab_tv, container, false);
                                    tv = (TextView) convertView.findViewById(R.id.tv_main_tab);

                                }
                                if (tv != null) {

                                    tv.setText(gongSiTitles.get(position).getName());


                                }
                                return convertView;
                            }

                            @Override
                            public Fragment getFragmentForPage(int position) {

                                TaoGongsiFragmengt taoGongsiFragmengt = new TaoGongsiFragmengt();
                                Bundle bundle = new Bundle();
                                bundle.putInt("index", position);
                                taoGongsiFragmengt.setArguments(bundle);
                                return taoGongsiFragmengt;
                            }

                            @Override
                            public int getItemPosition(Object object) {
                                return PagerAdapter.POSITION_UNCHANGED;
                            }
                        };
                        gongSiIndicatorViewPager.setAdapter(gongSiAdapter);
                        viewHoldergongsi.tvMore4.setVisibility(View.GONE);
                        break;
                }


                // getView runs on the UI thread, so this Handler posts to the main looper. The
                // runnable is scheduled each time a row view is inflated rather than recycled. A
                // first layout of all four rows therefore schedules four runs, each requesting tab
                // 0 of every row after 1000 ms, whatever tabs are selected.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTaoXinXi(true, "1", 0);
                        getRenCai("1", 0);
                        getCaiLiao("1", 0);
                        getGongSi("1", 0);
                    }
                }, 1000);


            }


            return convertView;
        }

        /**
         * Holds the views of the info row. It is a final local in getView, so the listeners can
         * reach its pager.
         */
        class ViewHolderXinXi {
            public ViewPager viewPager1;
            public ScrollIndicatorView titleIndicator1;
            public TextView tvMore1;
        }

        /**
         * Holds the views of the talent row.
         */
        class ViewHolderRenCai {
            public ViewPager viewPager2;
            public ScrollIndicatorView titleIndicator2;
            public TextView tvMore2;

        }

        /**
         * Holds the views of the materials row.
         */
        class ViewHolderCaiLiao {
            public ViewPager viewPager3;
            public ScrollIndicatorView titleIndicator3;
            public TextView tvMore3;

        }

        /**
         * Holds the views of the company row.
         */
        class ViewHolderGongSi {
            public ViewPager viewPager4;
            public ScrollIndicatorView titleIndicator4;
            public TextView tvMore4;

        }


    }


    /**
     * Handles the location-result event: isSuccess 1 refreshes with isFirst true, which also calls
     * doLocation on the activity; any other value refreshes without locating.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventFiale(BusEvents.HomeLocalFiale homeLocalFiale) {
        if (homeLocalFiale.isSuccess == 1) {
            searchHttpData(true);
        } else {
            searchHttpData(false);
        }
    }


    /**
     * A supply-and-demand update reloads only the banner and top news, not the four rows.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventGongqiu(BusEvents.upDateGongqiu upDateGongqiu) {
        getHomeInfo();
    }

    /**
     * After a login change, the remind count is refreshed only when a user is logged in.
     * headerHomeView is used without a null check, so this must arrive after onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventUpDateLogin(BusEvents.upDateLogin upDateLogin) {
        if (PersonCenter.getInstance(mActivity).isLogin()) {
            headerHomeView.requestRemindCount();
        }
    }


}
