/*
 * Paged list of entries for one tab, with the tab number taken from the "index" argument that
 * newInstance sets. Rows come from loadMultipleData.action ten at a time. searchHttpData either
 * clears the list and restarts at page 1, or moves to the next page while hasNextPage allows it.
 * getCaiLiao then posts the request with the app's stored region and coordinates. On success, the
 * findMerchantList JSON in the response is parsed, its rows are appended to caiLiaoBeans, and the
 * adapter is fed on the UI thread. A sticky TaoCaiLiao event with a matching index can supply the
 * list directly. Tapping a row opens a web page, and tapping its map label opens a map screen.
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
 * 淘材料
 */
public class NewTaoCaiLiaoFragment extends HeaderViewPagerFragment {

    /**
     * Shared request helper. After onFinish, the outcome is read back from it through getResult
     * and getBeanObject.
     */
    private HttpNewJsonRequest details;
    private CommonAdapter mAdapter;
    /**
     * Holds every page loaded so far. It is cleared only on a first load and is replaced outright
     * by a matching TaoCaiLiao event.
     */
    private List<BeanHomePage.CaiLiaoBean> caiLiaoBeans;
    private ListView subHomeListView;
    /**
     * Tab number from the arguments. It is sent to the server as index+1 and also chooses the
     * connectType extra on row taps.
     */
    private int index;
    /**
     * Starts false, so a next-page request made before any successful load shows the no-more
     * toast.
     */
    private boolean hasNextPage;//是否有下一页
    private int vjsp_page_number = 1;// 当前页

    /**
     * newInstance is the only code that sets the "index" argument. initView reads it through
     * getArguments(), which is null for a fragment built any other way.
     */
    public static NewTaoCaiLiaoFragment newInstance(int pos){
        NewTaoCaiLiaoFragment fragment = new NewTaoCaiLiaoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index",pos);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.cell_taorencao_frag, container, false);
        subHomeListView = (ListView) layout.findViewById(R.id.sub_home_list_view);
        RelativeLayout emptyView = (RelativeLayout) layout.findViewById(R.id.empty_view);
        // The ListView shows emptyView instead of the list whenever the adapter has no rows.
        subHomeListView.setEmptyView(emptyView);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here because it needs subHomeListView, which onCreateView has already
        // assigned, to attach the adapter.
        initView();
    }


    private void initView() {
        details = HttpNewJsonRequest.getInstance(getActivity());
        index = getArguments().getInt("index");
        caiLiaoBeans = new ArrayList<>();
        mAdapter = new CommonAdapter<BeanHomePage.CaiLiaoBean>(getActivity(),caiLiaoBeans,R.layout.layout_item_tao_cai_liao) {
            @Override
            public void convert(ViewHolder helper, final BeanHomePage.CaiLiaoBean item, int position) {
                ImageView itemCailiaoImg = (ImageView) helper.getConvertView().findViewById(R.id.item_cailiao_img);
                TextView itemCailiaoName = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_name);
                TextView itemCailiaoType = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_type);
                TextView itemCailiaoArea = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_area);
                TextView serviceArea = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_service_area);
                TextView itemCailiaoLengt = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_lengt);
                TextView itemCailiaoMap = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_map);
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Row tap: index 0, 1 and 2 map to connectType 7, 8 and 9, and any
                            // other index leaves connectType out. djName always carries the title,
                            // even an empty one, while Key_Title is added only when the title is
                            // non-empty.
                            Intent intent = new Intent(getActivity(), NewWebActivity.class);
                            intent.putExtra("Key_URL", item.getVisitUrl());
                            intent.putExtra("Key_Share_And_Shou", 1);
                            if (index == 0) {
                                intent.putExtra("connectType", 7);
                            } else if (index == 1) {
                                intent.putExtra("connectType", 8);
                            } else if (index == 2) {
                                intent.putExtra("connectType", 9);
                            }
                            intent.putExtra("djName", item.getTitle());
                            intent.putExtra("djId", item.getBId());
                            if (StringUtils.isNotEmpty(item.getTitle())) {
                                intent.putExtra("Key_Title", item.getTitle());
                            }
                            startActivity(intent);

                    }
                });
                itemCailiaoMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only latitude is checked. When it is non-empty the map screen opens, and
                        // longitude and address are passed as they are.
                        if (!StringUtils.isEmpty(item.getLat())){
                            Intent mapInt = new Intent(mActivity, MapDetailsActivity.class);
                            mapInt.putExtra(MapDetailsActivity.Key_Lat,item.getLat());
                            mapInt.putExtra(MapDetailsActivity.Key_Lon,item.getLon());
                            mapInt.putExtra(MapDetailsActivity.Key_Address,item.getAddress());
                            mapInt.putExtra("Key_Title",item.getTitle());
                            startActivity(mapInt);
                        }
                    }
                });
                // defaultPic holds a JSON object whose fileurl is loaded, with the default square
                // picture shown while loading and on error. With no picture, the default is loaded
                // directly.
                if (StringUtils.isNotEmpty(item.getDefaultPic())){
                    BusEvents.ImgBean imgBean = JSON.parseObject(item.getDefaultPic(), BusEvents.ImgBean.class);
                    Glide.with(getActivity()).load(imgBean.getFileurl()).placeholder(R.drawable.square_default_pic)
                            .error(R.drawable.square_default_pic).into(itemCailiaoImg);
                }else{
                    Glide.with(getActivity()).load(R.drawable.square_default_pic).into(itemCailiaoImg);
                }
                // Each text field is written on every bind, with empty text when the value is
                // empty, so a reused row never keeps text from an earlier item.
                if (StringUtils.isNotEmpty(item.getTitle())){
                    itemCailiaoName.setText(item.getTitle());
                }else{
                    itemCailiaoName.setText("");
                }
                if (StringUtils.isNotEmpty(item.getAddress())){
                    itemCailiaoArea.setText(item.getAddress());
                }else{
                    itemCailiaoArea.setText("");
                }

                if (StringUtils.isNotEmpty(item.getDisstr())){
                    itemCailiaoLengt.setText(item.getDisstr());
                }else{
                    itemCailiaoLengt.setText("");
                }
                if (StringUtils.isNotEmpty(item.getSEARCH_NAME())){
                    serviceArea.setText(item.getSEARCH_NAME());
                }else{
                    serviceArea.setText("");
                }
                if (StringUtils.isNotEmpty(item.getBusinTypes())){
                    itemCailiaoType.setText(item.getBusinTypes());
                }else{
                    itemCailiaoType.setText("");
                }

            }
        };
        subHomeListView.setAdapter(mAdapter);
        setInitPullHeaderView(1);
        setLoadNextPageEnabled(true);
        setInitPullOfNewListView(subHomeListView);
    }


    @Override
    public void searchHttpData(boolean isFirst) {
        // A next-page request with hasNextPage false shows the toast and calls refreshHttpNewData
        // without any network call. Otherwise the page number is raised before the request, e.g.
        // from 1 to 2, and onFinish lowers it again if the load fails.
        if (!isFirst){
            if (!hasNextPage){
                ToastUtils.getInstanc(mActivity).showToast("没有更多的数据了！");
                refreshHttpNewData();
            }else{
                vjsp_page_number++;
                getCaiLiao(String.valueOf(index+1));
            }
        }else{
            // A first load empties the list and restarts at page 1. perType is index+1, so tab 0
            // asks for "1".
            caiLiaoBeans.clear();
            vjsp_page_number = 1;
            getCaiLiao(String.valueOf(index+1));
        }
    }

    private void getCaiLiao(String perType){
        // Region and coordinates are read from the application object on each call, so changed
        // values are used by the next request. The page size is fixed at 10 and the page number is
        // the current vjsp_page_number.
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno","1804171349100008");
        params.put("perType",perType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode",MyApplication.getmInstance().getCityCode());
        params.put("countryCode",MyApplication.getmInstance().getCountryCode());
        params.put("lng",MyApplication.getmInstance().getLongitude());
        params.put("lat",MyApplication.getmInstance().getLatitude());
        params.put("vjsp_page_size","10");
        params.put("vjsp_page_number",vjsp_page_number);
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params,
                "findMerchantList", new HttpRequestListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Only a result of 1 adds rows. Any other result, or a failed request,
                        // restores the page number and still calls refreshHttpNewData.
                        final Activity activity = getActivity();
                        // getActivity() is null once the fragment is detached. Returning here also
                        // skips refreshHttpNewData and the page rollback.
                        if (activity == null) {
                            return;
                        }
                        if (details.getResult() == 1) {
                            // findMerchantList is itself a JSON string, so it is parsed a second
                            // time into a page object holding hasNextPage and the row list.
                            BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                            BeanHomePage.DAwardList<BeanHomePage.CaiLiaoBean> dAwardList = JSON.parseObject(beanHomePage.getFindMerchantList()
                                    ,  new TypeReference<BeanHomePage.DAwardList<BeanHomePage.CaiLiaoBean>>(){}.getType());
                            hasNextPage = dAwardList.isHasNextPage();
                            // Rows are appended before switching to the UI thread. The whole
                            // accumulated list, not only the new page, is then handed to addData.
                            caiLiaoBeans.addAll(dAwardList.getList());

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.addData(caiLiaoBeans);
                                    refreshHttpNewData();

                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The guard keeps the number at 1 or above: a failed first
                                    // page stays at 1, and a failed page 3 goes back to 2.
                                    if (vjsp_page_number > 1) {
                                        vjsp_page_number--;
                                    }
                                    refreshHttpNewData();
                                }
                            });
                        }

                    }

                    @Override
                    public void onProgress(long current, long total) {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void messageEventBus(BusEvents.TaoCaiLiao event) {
        // A matching event resets to page 1 and replaces caiLiaoBeans with the event's list, so a
        // later next-page load appends to that list. mAdapter is null until initView has run, and
        // then only the fields change.
        if (index== event.getIndex()){
            vjsp_page_number = 1;
            hasNextPage = event.isHasNextPage();
            caiLiaoBeans = event.getBeans();
            if (mAdapter!=null){
                mAdapter.addData(caiLiaoBeans);
            }
        }
        // The sticky event is removed whether or not its index matched this fragment.
        EventBus.getDefault().removeStickyEvent(event);
    }


    @Override
    public View getScrollableView() {
        // Returns the list built in onCreateView, which is null before that call.
        return subHomeListView;
    }



}
