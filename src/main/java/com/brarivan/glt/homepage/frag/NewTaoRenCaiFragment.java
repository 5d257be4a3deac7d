/*
 * Shows one category of people or teams as a paged list. It uses the same refresh, load-more and
 * event flow as the company list, but the category sent as perType comes from the "keyType"
 * argument rather than from index. index still selects the connectType for the detail page and is
 * matched against incoming TaoRenCai events. The network callback first stores any token returned
 * by the request helper, then appends parsed rows to renCaiBeans and hands them to the adapter on
 * the UI thread. initView must run from onViewCreated before searchHttpData, since it sets
 * details, index, keyType and the adapter.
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
import com.brarivan.glt.common.PersonCenter;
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
 * Fragment for one page of the people list; it supplies searchHttpData and getScrollableView to
 * HeaderViewPagerFragment.
 */
public class NewTaoRenCaiFragment extends HeaderViewPagerFragment {

    private ListView subHomeListView;
    /**
     * Accumulates rows across pages and is shared with the adapter from initView; messageEventBus
     * may swap in the event's list instead.
     */
    private List<BeanHomePage.RenCaiBean> renCaiBeans; // 数据源
    private CommonAdapter mAdapter;

    /**
     * Zero-based page position; it chooses connectType and decides which TaoRenCai events this
     * page accepts, but it is not sent to the server.
     */
    private int index;// 页面对下标
    /**
     * False until a successful response or a matching event sets it, so an early load-more ends
     * with the no-more-data toast.
     */
    private boolean hasNextPage;// 是否有下页
    /**
     * One-based page number: raised before a load-more, reset on refresh or event, and lowered
     * when the server result is not 1.
     */
    private int vjsp_page_number = 1;
    private HttpNewJsonRequest details;
    /**
     * Sent unchanged as perType on every request of this page.
     */
    private String keyType;

    /**
     * Stores both the position and the category key as arguments; initView reads both back.
     */
    public static NewTaoRenCaiFragment newInstance(int pos, String keyType) {
        NewTaoRenCaiFragment fragment = new NewTaoRenCaiFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", pos);
        bundle.putString("keyType", keyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast requires the root view of cell_taorencao_frag to be a LinearLayout.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.cell_taorencao_frag,
                container, false);

        subHomeListView = (ListView) view.findViewById(R.id.sub_home_list_view);
        RelativeLayout emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
        // emptyView is shown whenever the adapter reports no rows.
        subHomeListView.setEmptyView(emptyView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, because initView attaches the adapter to subHomeListView.
        initView();
    }

    // 初始化，接收从上个页面传过来的数据
    private void initView() {
        details = HttpNewJsonRequest.getInstance(getActivity());
        Bundle bundle = getArguments();
        index = bundle.getInt("index");
        keyType = bundle.getString("keyType");
        renCaiBeans = new ArrayList<>();

        // Binds renCaiBeans to layout_item_tao_cai_liao and fills each row in convert.
        mAdapter = new CommonAdapter<BeanHomePage.RenCaiBean>(getActivity(), renCaiBeans,
                R.layout.layout_item_tao_cai_liao) {

            @Override
            public void convert(ViewHolder helper, final BeanHomePage.RenCaiBean item,
                                int position) {
                ImageView teamImg = (ImageView) helper.getConvertView().findViewById(
                        R.id.item_cailiao_img);
                TextView teamName = (TextView) helper.getConvertView().findViewById(
                        R.id.item_cailiao_name);
                TextView workType = (TextView) helper.getConvertView().findViewById(
                        R.id.item_cailiao_type);
                TextView area = (TextView) helper.getConvertView().findViewById(
                        R.id.item_cailiao_area);
                TextView serviceArea = (TextView) helper.getConvertView().findViewById(
                        R.id.item_cailiao_service_area);
                TextView length = (TextView) helper.getConvertView().findViewById(
                        R.id.item_cailiao_lengt);
                TextView map = (TextView) helper.getConvertView().findViewById(
                        R.id.item_cailiao_map);

                // A row tap opens NewWebActivity for the item's visit URL with share flag 1, a
                // connectType from index, and the team name and id.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), NewWebActivity.class);
                        intent.putExtra("Key_URL", item.getVisitUrl());
                        intent.putExtra("Key_Share_And_Shou", 1);
                        // Maps index to connectType: 0 gives 1, 1 gives 2, 2 gives 3 and 3 gives
                        // 6; any other index adds no connectType.
                        if (index == 0) {
                            intent.putExtra("connectType", 1);
                        } else if (index == 1) {
                            intent.putExtra("connectType", 2);
                        } else if (index == 2) {
                            intent.putExtra("connectType", 3);
                        } else if (index == 3) {
                            intent.putExtra("connectType", 6);
                        }
                        intent.putExtra("djName", item.getTeamName());
                        intent.putExtra("djId", item.getId());

                        // djName is put even when it is empty; Key_Title is added only for a
                        // non-empty name.
                        if (StringUtils.isNotEmpty(item.getTeamName())) {
                            intent.putExtra("Key_Title", item.getTeamName());
                        }

                        startActivity(intent);
                    }
                });

                map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The map opens only when a latitude is present; a tap on a row without
                        // one does nothing.
                        if (!StringUtils.isEmpty(item.getLat())) {
                            Intent mapInt = new Intent(mActivity, MapDetailsActivity.class);

                            mapInt.putExtra(MapDetailsActivity.Key_Lat, item.getLat());
                            mapInt.putExtra(MapDetailsActivity.Key_Lon, item.getLng());
                            // The search name, not a street address, is passed as the map address.
                            mapInt.putExtra(MapDetailsActivity.Key_Address,
                                    item.getSearchName());
                            mapInt.putExtra("Key_Title", item.getTeamName());
                            startActivity(mapInt);
                        }
                    }
                });

                // 展示图片
                if (StringUtils.isNotEmpty(item.getDefaultPic())) {
                    // The default picture is a JSON string parsed into ImgBean for its file URL;
                    // when it is empty, the default drawable is loaded instead.
                    BusEvents.ImgBean imgBean = JSON.parseObject(item.getDefaultPic(), BusEvents.ImgBean.class);

                    // The default square drawable covers both the loading phase and a failed load.
                    Glide.with(getActivity()).load(imgBean.getFileurl())
                            .placeholder(R.drawable.square_default_pic)// 图片加载出来前，显示的图片
                            .error(R.drawable.square_default_pic).into(teamImg);

                } else {
                    Glide.with(getActivity()).load(R.drawable.square_default_pic).into(teamImg);
                }

                if (StringUtils.isNotEmpty(item.getTeamName())) {
                    teamName.setText(item.getTeamName());
                } else {
                    teamName.setText("");
                }

                // The view ids come from the shared material layout, so the type view shows
                // searchName and the area view shows workTypes.
                if (StringUtils.isNotEmpty(item.getSearchName())) {
                    workType.setText(item.getSearchName());
                } else {
                    workType.setText("");
                }
                if (StringUtils.isNotEmpty(item.getDis())) {
                    length.setText(item.getDis());
                } else {
                    length.setText("");
                }
                // Empty values are written as "" so that a reused row does not show the previous
                // item's text.
                if (StringUtils.isNotEmpty(item.getServiceArea())) {
                    serviceArea.setText(item.getServiceArea());
                } else {
                    serviceArea.setText("");

                }
                if (StringUtils.isNotEmpty(item.getWorkTypes())) {
                    area.setText(item.getWorkTypes());
                } else {
                    area.setText("");

                }

            }

        };

        subHomeListView.setAdapter(mAdapter);
        // Set up only after the adapter is attached to the list.
        setInitPullHeaderView(1);
        setLoadNextPageEnabled(true);
        setInitPullOfNewListView(subHomeListView);
    }

    /**
     * isFirst false means load the next page if hasNextPage allows; true clears the rows and
     * restarts at page 1, and both request with keyType.
     */
    @Override
    public void searchHttpData(boolean isFirst) {
        if (!isFirst) {
            if (!hasNextPage) {
                ToastUtils.getInstanc(mActivity).showToast("没有更多的数据了！");
                // Runs the same finishing step as a response would, although nothing is requested.
                refreshHttpNewData();
                return;
            }
            vjsp_page_number++;
            getRenCai(keyType);

            return;
        } else {// 下拉刷新
            // The adapter is not notified of the clear; it sees the list again only when a
            // response arrives.
            renCaiBeans.clear();
            vjsp_page_number = 1;
            getRenCai(keyType);

        }
    }

    private void getRenCai(String perType) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        // perType comes from the caller, which here is always keyType.
        params.put("perType", perType);

        // 省市区代码
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        params.put("lng", MyApplication.getmInstance().getLongitude());
        params.put("lat", MyApplication.getmInstance().getLatitude());

        params.put("vjsp_page_size", "10");
        params.put("vjsp_page_number", vjsp_page_number);
        // "findPersonList" names the response entry that the callback later reads with
        // getFindPersonList.
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params,
                "findPersonList", new HttpRequestListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                // The token is stored before the detached-fragment check, so it is updated even
                // when the page is gone.
                if (!StringUtils.isEmpty(details.getHttpToken())) {
                    MyApplication.getmInstance().setToken(details.getHttpToken()); //设置更新token
                    PersonCenter.getInstance(mActivity).setsToken(details.getHttpToken());
                }

                // Only result 1 adds rows; any other result leaves the list and hasNextPage
                // unchanged, moves the page counter back and still calls refreshHttpNewData.
                final Activity activity = getActivity();
                // Returning here leaves a raised page number in place.
                if (activity == null) {
                    return;
                }
                if (details.getResult() == 1) {
                    BeanHomePage beanHomePage = details
                            .getBeanObject(BeanHomePage.class);
                    // findPersonList is itself JSON text; the TypeReference keeps RenCaiBean as
                    // the element type of DAwardList.
                    BeanHomePage.DAwardList<BeanHomePage.RenCaiBean> dAwardList = JSON
                            .parseObject(
                            beanHomePage.getFindPersonList(),
                            new TypeReference<BeanHomePage.DAwardList<BeanHomePage.RenCaiBean>>() {
                            }.getType());

                    hasNextPage = dAwardList.isHasNextPage();
                    // Appended on the callback's thread; only the adapter update and the refresh
                    // step are posted to the UI thread.
                    renCaiBeans.addAll(dAwardList.getList());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter receives the full accumulated list each time, not just
                            // the new page.
                            mAdapter.addData(renCaiBeans);

                            refreshHttpNewData();
                        }
                    });
                } else {
                    // Keeps the counter at 1 or more: a failed page 4 sets it to 3, so the next
                    // load-more retries page 4.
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
     * Only a matching index replaces the rows, the paging flag and the page counter, but the
     * sticky event is removed in every case.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void messageEventBus(BusEvents.TaoRenCai event) {
        if (index == event.getIndex()) {
            vjsp_page_number = 1;
            hasNextPage = event.isHasNextPage();
            renCaiBeans = event.getBeans();
            // mAdapter is null when the event arrives before initView; the list is then stored but
            // not yet displayed.
            if (mAdapter != null) {
                mAdapter.addData(renCaiBeans);
            }
        }

        // 删除保存在内存中的数据，使下次注册的观察者接受不到此消息
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Lets the host track scrolling of this page's list.
     */
    @Override
    public View getScrollableView() {
        return subHomeListView;
    }
}
