/*
 * Shows one tab of a paged item list with pictures, whose server type comes from the keyType
 * argument, and opens an item in a web screen tagged with a per-tab connectType. searchHttpData
 * requests pages of ten and appends each reply to xinXiBeans, which the adapter renders.
 * Alternatively, a sticky bus event with a matching index can supply the first page.
 * vjsp_page_number and hasNextPage are shared by the request, its callback and the bus handler.
 * Opening an item bumps its read count in the local list only.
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

public class NewZiXunFragment  extends HeaderViewPagerFragment {

    private ListView subHomeListView;
    private HttpNewJsonRequest details;
    private List<BeanHomePage.XinXiBean> xinXiBeans;
    private CommonAdapter mAdapter;
    private boolean hasNextPage;
    private int vjsp_page_number = 1;
    private int index;
    /**
     * Sent unchanged as awardType on every request. index, by contrast, is used only for
     * connectType and for matching bus events.
     */
    private String keyType;

    /**
     * Both values go into the arguments bundle, which initView reads back, so the fragment must be
     * built here.
     */
    public static NewZiXunFragment newInstance(int index, String keyType) {
        NewZiXunFragment fragment = new NewZiXunFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("keyType",keyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout mLinearLayout = (LinearLayout) inflater.inflate(R.layout.cell_taorencao_frag,container,false);
        subHomeListView = (ListView) mLinearLayout.findViewById(R.id.sub_home_list_view);
        RelativeLayout emptyView = (RelativeLayout) mLinearLayout.findViewById(R.id.empty_view);
        subHomeListView.setEmptyView(emptyView);
        return mLinearLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        details = HttpNewJsonRequest.getInstance(getActivity());
        Bundle arguments = getArguments();
        index = arguments.getInt("index");
        keyType = arguments.getString("keyType");
        xinXiBeans = new ArrayList<>();
        mAdapter = new CommonAdapter<BeanHomePage.XinXiBean>(mActivity,xinXiBeans, R.layout.layout_item_jxx_xi) {
            @Override
            public void convert(ViewHolder helper, final BeanHomePage.XinXiBean item, final int position) {
                ImageView miv_img = helper.getView(R.id.miv_img);
                TextView title = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_title);
                TextView subTitle = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_sub_title);
                TextView time = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_sub_time);

                TextView readNum = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_read_num);

                miv_img.setVisibility(View.VISIBLE);
                // Glide shows the default drawable while the picture loads and when loading fails.
                Glide.with(getActivity()).load(item.getDefaultPic())
                        .placeholder(R.drawable.square_default_pic)
                        .error(R.drawable.square_default_pic)
                        .into(miv_img);

                if (StringUtils.isNotEmpty(item.getDocTItle())) {
                    title.setText(item.getDocTItle());
                } else {
                    title.setText("");
                }

                // The subtitle joins keywords, then city and area (or province when there is no
                // city), with "|" between them. Keywords K, city C and area A give "K|C|A"; K with
                // only province P gives "K|P"; K alone gives "K|". Area is ignored when city is
                // empty.
                StringBuilder sb = new StringBuilder();
                if (StringUtils.isNotEmpty(item.getKeyWords()))
                    sb.append(item.getKeyWords()).append("|");
                if(StringUtils.isNotEmpty(item.getCityName())){
                    sb.append(item.getCityName());
                    if(StringUtils.isNotEmpty(item.getAreaName()))
                        sb.append("|").append(item.getAreaName());
                }else
                if(StringUtils.isNotEmpty(item.getProvinceName()))
                    sb.append(item.getProvinceName());


                if (StringUtils.isNotEmpty(sb.toString())) {
                    subTitle.setText(sb.toString());
                } else  {
                    subTitle.setText("");
                }

                if (StringUtils.isNotEmpty(item.getReadNum())) {
                    readNum.setText(item.getReadNum());
                } else {
                    readNum.setText("0");
                }
                if (StringUtils.isNotEmpty(item.getPublishTime())) {
                    // Keeps only the date part before the first space, as in "yyyy-MM-dd HH:mm" to
                    // "yyyy-MM-dd".
                    time.setText(item.getPublishTime().split(" ")[0]);
                } else {
                    time.setText("");
                }

                // There is no login check, so any click opens the page and bumps the read count.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent data = new Intent(getActivity(), NewWebActivity.class);
                        data.putExtra("Key_URL", item.getVisitUrl());
                        data.putExtra("Key_Share_And_Shou", 1);
                        data.putExtra("djId", item.getBId());

                        // connectType is fixed per tab: indexes 0 to 4 map to 18, 19, 20, 17 and
                        // 16, and any other index puts no connectType at all.
                        if(index==0){
                            data.putExtra("connectType",18);
                        }
                        else if(index==1){
                            data.putExtra("connectType",19);
                        }
                        else if(index==2){
                            data.putExtra("connectType",20);
                        }
                        else if(index==3){
                            data.putExtra("connectType",17);
                        }
                        else if(index==4){
                            data.putExtra("connectType",16);
                        }
                        if (StringUtils.isNotEmpty(item.getDocTItle())) {
                            data.putExtra("Key_Title", item.getDocTItle());

                        }
                        // djName is always put, even when the title is null or empty.
                        data.putExtra("djName", item.getDocTItle());
                       data.putExtra("showInnerShare", "show");
                        startActivity(data);
                        //阅读量增加
                        addRead(position);
                    }
                });

            }
        };
        subHomeListView.setAdapter(mAdapter);
        //初始化刷新数据
        setInitPullHeaderView(1);
        setLoadNextPageEnabled(true);
        setInitPullOfNewListView(subHomeListView);
    }

    //阅读量增加
    private void addRead(int pos) {
        // Adds one to the local read count: "41" becomes "42", and a null or non-numeric value
        // becomes 1. No request is sent, and other failures such as a bad position are printed and
        // ignored.
        try {
            int count;
            try {
                count = Integer.valueOf(xinXiBeans.get(pos).getReadNum()) + 1;
            } catch (NumberFormatException e) {
                count = 1;
            }
            xinXiBeans.get(pos).setReadNum(String.valueOf(count));
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A first load restarts at page 1 with an emptied list. A load-more asks for the next page
     * only if the last reply reported one; otherwise it shows a toast and just ends the refresh
     * indicator.
     */
    @Override
    public void searchHttpData(boolean isFirst) {

        if (!isFirst) {
            if (!hasNextPage) {
                ToastUtils.getInstanc(mActivity).showToast("没有更多的数据了！");
                refreshHttpNewData();
            } else {
                // Advanced before the request is sent; moved back when the result is not 1.
                vjsp_page_number++;
                getTaoXinXi(keyType);
            }
        } else {
            xinXiBeans.clear();
            vjsp_page_number = 1;
            getTaoXinXi(keyType);
        }
    }


    /**
     * Posts one page request for awardType, which is keyType here. The reply is read back from the
     * shared details object under the findHyInfoList key.
     */
    public void getTaoXinXi(String awardType) {


        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("awardType", awardType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        params.put("vjsp_page_size", "10");
        // Page size 10 together with the current page number selects which slice the server
        // returns.
        params.put("vjsp_page_number", vjsp_page_number);
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findHyInfoList", new HttpRequestListener() {
            @Override
            public void onFinish(boolean ishaveData) {
                // Unlike the other tab fragment, no token is taken from this response; results
                // other than 1 move the page counter back and stop the indicator.
                final Activity activity = getActivity();
                // The list and paging state are updated even when getActivity() is null; only the
                // posts to the UI thread are skipped then.
                if (details.getResult() == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);

                    // findHyInfoList carries the page as a JSON string. The TypeReference keeps
                    // the XinXiBean element type, so fastjson builds typed items.
                    final BeanHomePage.DAwardList<BeanHomePage.XinXiBean> dAwardList =
                            JSON.parseObject(beanHomePage.getFindHyInfoList(),
                                    new TypeReference<BeanHomePage.DAwardList<BeanHomePage.XinXiBean>>() {
                                    }.getType());
                    hasNextPage = dAwardList.isHasNextPage();
                    // Appended, so each successful load adds up to ten items.
                    xinXiBeans.addAll(dAwardList.getList());
                    //更新UI
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.addData(xinXiBeans);
                                refreshHttpNewData();
                            }
                        });
                    }
                } else {
                    if (vjsp_page_number > 1) {
                        // For example, a failed page 3 leaves the counter at 2, so the next
                        // load-more asks for 3 again; page 1 is never lowered.
                        vjsp_page_number--;
                    }
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshHttpNewData();
                            }
                        });
                    }
                }
            }

            @Override
            public void onProgress(long loaded, long length) {

            }
        });
    }


    /**
     * Runs on the main thread. Only the tab with the matching index takes the event's beans and
     * hasNextPage, with paging reset so the next load-more asks for page 2.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void messageEventBus(final BusEvents.ZiXunBean event) {
        if (index == event.getIndex()) {
            vjsp_page_number = 1;
            hasNextPage = event.isHasNextPage();
            // The list reference is swapped, so addRead and later appends use the event's list
            // from now on.
            xinXiBeans = event.getBeans();
            if (mAdapter != null) {
                mAdapter.addData(xinXiBeans);
            }
        }
        // The sticky event is removed whether or not the index matched.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public View getScrollableView() {
        return subHomeListView;
    }


}
