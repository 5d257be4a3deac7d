/*
 * Shows one category of company entries as a paged list. The "index" argument picks the category
 * sent to the server (index + 1) and the connectType given to the detail page. searchHttpData
 * either clears the list and asks for page 1, or moves the page counter forward when hasNextPage
 * allows. The network callback appends parsed rows to gongsiBeans, hands them to the adapter on
 * the UI thread and then calls refreshHttpNewData. A sticky TaoGongSi event with a matching index
 * can replace the list and the paging state. initView runs from onViewCreated and must finish
 * before any request, because it sets details, index and the adapter.
 */
package com.brarivan.glt.homepage.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.HeaderViewPagerFragment;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.homepage.MapDetailsActivity;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for one company-list page; it supplies getScrollableView and searchHttpData to its
 * HeaderViewPagerFragment base.
 */
public class NewTaoGongSiFragment extends HeaderViewPagerFragment {
    private ListView subHomeListView;
    /**
     * Backing list that accumulates rows across pages; the same reference is given to the adapter
     * in initView, but messageEventBus can later replace it with the event's list.
     */
    private List<BeanHomePage.GongsiBean> gongsiBeans;
    private CommonAdapter mAdapter;
    /**
     * Zero-based position from newInstance; it selects both perType (index 2 sends "3") and
     * connectType (10 + index for 0 to 5).
     */
    private int index;//页面对下标
    /**
     * Stays false until a successful response or a matching event sets it, so a load-more before
     * that shows the no-more-data toast and sends no request.
     */
    private boolean hasNextPage;//是否有下页
    /**
     * One-based page sent as vjsp_page_number; it is raised before a load-more request, reset to 1
     * on refresh or event, and lowered again when a response has a result other than 1.
     */
    private int vjsp_page_number = 1;
    /**
     * Request helper set in initView; after postData finishes, the callback reads the result and
     * the parsed bean back from this same object.
     */
    private HttpNewJsonRequest details;


    /**
     * Stores pos as the "index" argument, which initView reads back with getArguments.
     */
    public static NewTaoGongSiFragment newInstance(int pos) {
        NewTaoGongSiFragment fragment = new NewTaoGongSiFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast requires the root of cell_taorencao_frag to be a LinearLayout.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.cell_taorencao_frag, container, false);

        subHomeListView = (ListView) view.findViewById(R.id.sub_home_list_view);
        RelativeLayout emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
        // The list shows emptyView while the adapter has no rows, for example after a refresh that
        // returns nothing.
        subHomeListView.setEmptyView(emptyView);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView uses subHomeListView, so it must run after onCreateView has returned the
        // inflated layout.
        initView();
    }


    private void initView() {
        details = HttpNewJsonRequest.getInstance(getActivity());
        Bundle bundle = getArguments();
        index = bundle.getInt("index");

        gongsiBeans = new ArrayList<>();
        // Renders each GongsiBean into layout_item_tao_cai_liao through convert, reading from
        // gongsiBeans.
        mAdapter = new CommonAdapter<BeanHomePage.GongsiBean>(mActivity, gongsiBeans, R.layout.layout_item_tao_cai_liao) {
            @Override
            public void convert(ViewHolder helper, final BeanHomePage.GongsiBean item, int position) {
                // Child views are looked up again on every convert call, because the helper's
                // convert view can be reused for another row.
                ImageView itemCailiaoImg = (ImageView) helper.getConvertView().findViewById(R.id.item_cailiao_img);
                TextView itemCailiaoName = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_name);
                TextView itemCailiaoType = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_type);
                TextView itemCailiaoArea = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_area);
                TextView serviceArea = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_service_area);
                TextView itemCailiaoLengt = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_lengt);//距离
                TextView itemCailiaoMap = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_map);//地图

                // Tapping a row opens NewWebActivity with the item's visit URL, share flag 1, a
                // connectType taken from index, and the title and id as djName and djId.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), NewWebActivity.class);
                        intent.putExtra("Key_URL", item.getVisitUrl());
                        intent.putExtra("Key_Share_And_Shou", 1);
                        // Maps index to connectType: 0 gives 10, 1 gives 11 and so on up to 5
                        // giving 15; any other index puts no connectType extra.
                        if (index == 0) {
                            intent.putExtra("connectType", 10);
                        } else if (index == 1) {
                            intent.putExtra("connectType", 11);
                        } else if (index == 2) {
                            intent.putExtra("connectType", 12);
                        } else if (index == 3) {
                            intent.putExtra("connectType", 13);
                        } else if (index == 4) {
                            intent.putExtra("connectType", 14);
                        } else if (index == 5) {
                            intent.putExtra("connectType", 15);
                        }
                        intent.putExtra("djName", item.getTitle());
                        intent.putExtra("djId", item.getBId());

                        // djName is always put, even when empty, but Key_Title is added only for a
                        // non-empty title.
                        if (StringUtils.isNotEmpty(item.getTitle())) {
                            intent.putExtra("Key_Title", item.getTitle());
                        }

                        startActivity(intent);
                    }
                });
                // The map link passes latitude, longitude, address and title to MapDetailsActivity
                // without checking whether they are set.
                itemCailiaoMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mapInt = new Intent(mActivity, MapDetailsActivity.class);

                        mapInt.putExtra(MapDetailsActivity.Key_Lat, item.getLat());
                        mapInt.putExtra(MapDetailsActivity.Key_Lon, item.getLon());
                        mapInt.putExtra(MapDetailsActivity.Key_Address, item.getAddress());
                        mapInt.putExtra("Key_Title", item.getTitle());
                        startActivity(mapInt);
                    }
                });
                //公司展示图片
                if (StringUtils.isNotEmpty(item.getDefaultPic())) {
                    // The default picture is a JSON string parsed into ImgBean for its file URL;
                    // when it is empty, the default drawable is loaded instead.
                    BusEvents.ImgBean imgBean = JSON.parseObject(item.getDefaultPic(),BusEvents.ImgBean.class);

                    // The square default drawable is shown while the URL loads and again if the
                    // load fails.
                    Glide.with(getActivity())
                            .load(imgBean.getFileurl())
                            .placeholder(R.drawable.square_default_pic)//图片加载出来前，显示的图片
                            .error(R.drawable.square_default_pic)

                            .into(itemCailiaoImg);

                } else {
                    Glide.with(getActivity()).load(R.drawable.square_default_pic).into(itemCailiaoImg);
                }


                // Every text field falls back to "" so that a reused row does not keep the
                // previous item's text.
                if (StringUtils.isNotEmpty(item.getTitle())) {
                    itemCailiaoName.setText(item.getTitle());
                } else {
                    itemCailiaoName.setText("");
                }

                if (StringUtils.isNotEmpty(item.getAddress())) {
                    itemCailiaoArea.setText(item.getAddress());
                } else {
                    itemCailiaoArea.setText("");
                }
                if (StringUtils.isNotEmpty(item.getDisStr())) {
                    itemCailiaoLengt.setText(item.getDisStr());
                } else {
                    itemCailiaoLengt.setText("");
                }
                if (StringUtils.isNotEmpty(item.getSEARCH_NAME())) {
                    serviceArea.setText(item.getSEARCH_NAME());
                } else {
                    serviceArea.setText("");
                }
                if (StringUtils.isNotEmpty(item.getBusinTypes())) {
                    itemCailiaoType.setText(item.getBusinTypes());
                } else {
                    itemCailiaoType.setText("");
                }
            }

        };

        subHomeListView.setAdapter(mAdapter);

        // Registers the list with the inherited helpers only after setAdapter, so the list already
        // has its adapter when they receive it.
        setInitPullHeaderView(1);
        setLoadNextPageEnabled(true);
        setInitPullOfNewListView(subHomeListView);

    }

    /**
     * isFirst true clears the list and restarts at page 1; false loads the next page, so after
     * page 2 with hasNextPage true the request carries page 3.
     */
    @Override
    public void searchHttpData(boolean isFirst) {

        if (!isFirst) {//上拉加载
            if (!hasNextPage) {
                ToastUtils.getInstanc(mActivity).showToast("没有更多的数据了！");
                // Called even though no request is sent, so the same finishing step runs as after
                // a response.
                refreshHttpNewData();
                return;
            }
            vjsp_page_number++;
            getGongSi(String.valueOf(index + 1));
        } else {//下拉刷新
            // The cleared list is not passed to the adapter here; the adapter is updated again
            // only when the response arrives.
            gongsiBeans.clear();
            vjsp_page_number = 1;
            getGongSi(String.valueOf(index + 1));
        }
    }

    private void getGongSi(String perType) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("perType", perType);
        // 省市区代码
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        params.put("lng", MyApplication.getmInstance().getLongitude());
        params.put("lat", MyApplication.getmInstance().getLatitude());

        params.put("vjsp_page_size", "10");
        params.put("vjsp_page_number", vjsp_page_number);
        // "findCompanyList" names the entry in the response that the callback later reads with
        // getFindCompanyList.
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findCompanyList", new HttpRequestListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                // Only result 1 adds rows; any other result leaves the list and hasNextPage
                // unchanged, moves the page counter back and still calls refreshHttpNewData.
                final Activity activity = getActivity();
                // If the fragment is detached, nothing changes, so a page number raised for a
                // load-more stays raised.
                if (activity == null) {
                    return;
                }
                if (details.getResult() == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    // findCompanyList is itself JSON text; the TypeReference keeps the GongsiBean
                    // element type for the generic DAwardList.
                    BeanHomePage.DAwardList<BeanHomePage.GongsiBean> dAwardList = JSON.parseObject(beanHomePage.getFindCompanyList(),
                            new TypeReference<BeanHomePage.DAwardList<BeanHomePage.GongsiBean>>() {
                            }.getType());

                    hasNextPage = dAwardList.isHasNextPage();
                    // Rows are appended on the callback's thread; only the adapter update and the
                    // refresh step are moved to the UI thread.
                    gongsiBeans.addAll(dAwardList.getList());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the whole accumulated list, not just the new page.
                            mAdapter.addData(gongsiBeans);

                            refreshHttpNewData();
                        }
                    });
                } else {
                    // The counter never drops below 1; if page 3 fails it goes back to 2, so the
                    // next load-more asks for page 3 again.
                    if (vjsp_page_number > 1) {
                        vjsp_page_number--;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshHttpNewData();
                        }
                    });
                }
            }

            @Override
            public void onProgress(long curSize, long totalSize) {
            }
        });

    }

    /**
     * Acts only when the event index matches this page: it adopts the event's list and paging flag
     * and restarts at page 1.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void messageEventBus(BusEvents.TaoGongSi event) {
        if (index == event.getIndex()) {
            vjsp_page_number = 1;
            hasNextPage = event.isHasNextPage();
            gongsiBeans = event.getBeans();
            // mAdapter is still null if the event is delivered before initView has run; the list
            // is then stored but not shown.
            if (mAdapter != null) {
                mAdapter.addData(gongsiBeans);
            }
        }

        //删除保存在内存中的数据，使下次注册的观察者接受不到此消息
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Gives the host the list view as this page's scrollable content.
     */
    @Override
    public View getScrollableView() {
        return subHomeListView;
    }
}
