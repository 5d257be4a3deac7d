/*
 * A home page fragment that shows a ListView with a HeaderHomeView header above four fixed section
 * rows. The rows are listed in onCreate, and the adapter and header are built in onViewCreated.
 * The banner and top news data are fetched in onActivityCreated, which Android calls after
 * onViewCreated, so details and headerHomeView already exist when searchHttpData uses them. The
 * response is parsed and passed to the header on the UI thread. Each row's type value chooses
 * which section view the adapter creates.
 */
package com.brarivan.glt.homepage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanHomeList;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.common.BaseFragment;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.homepage.subview.TaoCaiLiaoView;
import com.brarivan.glt.homepage.subview.TaoGongsiView;
import com.brarivan.glt.homepage.subview.TaoRenCaiView;
import com.brarivan.glt.homepage.subview.TaoXinXiView;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseFragment {

    private ListView listview;

    private Button button;

    private TaoXinXiView xinXiView;

    private HeaderHomeView headerHomeView;

    private HomePageAdapter mAdapter;

    private HttpNewJsonRequest details;

    /**
     * Four rows whose type values are 0 to 3, one per section view the adapter can create.
     */
    private List<BeanHomeList> beanHomeListList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beanHomeListList.add(new BeanHomeList(0, "淘信息"));
        beanHomeListList.add(new BeanHomeList(1, "淘人才"));
        beanHomeListList.add(new BeanHomeList(2, "淘材料"));
        beanHomeListList.add(new BeanHomeList(3, "淘公司"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        listview = (ListView) view.findViewById(R.id.listview);
        button = (Button) view.findViewById(R.id.test_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // details must be created here, before onActivityCreated calls searchHttpData, which posts
        // through it.
        details = new HttpNewJsonRequest(mActivity);
        headerHomeView = new HeaderHomeView(getActivity());
        listview.addHeaderView(headerHomeView);
        mAdapter = new HomePageAdapter(mActivity);
        listview.setAdapter(mAdapter);
        // upDateList already calls notifyDataSetChanged, so the next line only asks for a second
        // redraw.
        mAdapter.upDateList(beanHomeListList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchHttpData(true);

    }

    @Override
    public void searchHttpData(boolean isFirst) {
        super.searchHttpData(isFirst);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");

        // Several data keys are requested in one call by joining their names with commas, giving
        // "getBannerList,getTopNews".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("getBannerList");
        stringBuilder.append(",");
        stringBuilder.append("getTopNews");
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action",
                params, stringBuilder.toString(), new HttpRequestListener() {

                    @Override
                    public void onFinish(boolean b) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Only a result of 1 updates the header; any other result leaves
                                // the banner and news as they were.
                                if (details.getResult() == 1) {
                                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                                    // 处理banner数据
                                    List<BeanHomePage.BeanHomnBanner> banners = JSON.parseArray(beanHomePage.getGetBannerList(), BeanHomePage.BeanHomnBanner.class);

                                    // 处理topconews 数据
                                    List<BeanHomePage.TopNews> topNewsList = JSON.parseArray(beanHomePage.getGetTopNews(), BeanHomePage.TopNews.class);

                                    // 大奖
                                    BeanHomePage.DAwardList list = JSON.parseObject(beanHomePage.getFindDAwardList(), BeanHomePage.DAwardList.class);

                                    LogUtils.i(HomePageFragment.class, beanHomePage.getMsg());
                                    headerHomeView.handleBanner(banners);
                                    headerHomeView.handleTopNew(topNewsList);
                                }
                            }
                        };
                        // If the fragment has been detached by the time the response arrives,
                        // getActivity() is null and the result is dropped instead of being posted.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(runnable);
                    }

                    @Override
                    public void onProgress(long l, long l1) {

                    }
                });
    }

    /**
     * A ListView adapter where each row's type field selects one of four section views. Section
     * views are created once per recycled slot and are not bound to row data.
     */
    public class HomePageAdapter extends BaseAdapter {

        private Context context;

        private List<BeanHomeList> beanHomeLists;

        public HomePageAdapter(Context c) {
            context = c;
        }

        public void upDateList(List<BeanHomeList> lists) {
            beanHomeLists = lists;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows, so ListView never calls getItemViewType or
            // getView in that case.
            return beanHomeLists == null || beanHomeLists.size() <= 0 ? 0 : beanHomeLists.size();
        }

        @Override
        public Object getItem(int position) {
            return beanHomeLists == null || beanHomeLists.size() <= 0 ? null : beanHomeLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each value returned by getItemViewType must be in 0..3, matching this count, or ListView
         * recycling fails.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            return beanHomeLists.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);

            // ListView only offers a convertView recycled from the same view type, so a non-null
            // convertView is already the right section class and is returned unchanged.
            if (convertView == null) {

                switch (viewType) {
                    case 0:
                        // xinXiView keeps a reference to the most recently created type 0 row
                        // view.
                        xinXiView = new TaoXinXiView(mActivity);
                        convertView = xinXiView;
                        break;
                    case 1:
                        convertView = new TaoRenCaiView(mActivity);
                        break;
                    case 2:
                        convertView = new TaoCaiLiaoView(mActivity);
                        break;
                    case 3:
                        convertView = new TaoGongsiView(mActivity);
                        break;
                }
            }
            return convertView;
        }
    }
}
