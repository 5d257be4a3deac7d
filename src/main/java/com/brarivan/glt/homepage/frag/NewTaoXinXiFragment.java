/*
 * Shows one tab of a paged item list, picked by the index argument, and opens an item's page in a
 * web screen. Data arrives two ways. A sticky bus event can hand over a ready first page.
 * searchHttpData requests pages of ten from the server and appends each one to xinXiBeans, which
 * the adapter renders. vjsp_page_number and hasNextPage are shared by the request, its callback
 * and the bus handler, so a further page is asked for only after the last reply said one exists.
 * Opening an item needs a logged-in user; it then bumps the item's read count locally and on the
 * server.
 */
package com.brarivan.glt.homepage.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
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
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.login.LoginActivity;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;
import com.brarivan.glt.widget.CustomTextDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class NewTaoXinXiFragment  extends HeaderViewPagerFragment {

    private ListView subHomeListView;
    private HttpNewJsonRequest details;
    /**
     * Backing list of the adapter. It is cleared on a first load, grows with each successful page,
     * and is replaced outright by a matching bus event.
     */
    private List<BeanHomePage.XinXiBean> xinXiBeans;
    private CommonAdapter mAdapter;
    /**
     * Set from the last page reply or bus event. While it is false, a load-more request only shows
     * a toast and ends the refresh indicator.
     */
    private boolean hasNextPage;
    /**
     * One-based page number sent with the next request; first loads and bus events reset it to 1.
     */
    private int vjsp_page_number = 1;
    /**
     * Tab position taken from the arguments. The server's awardType is index + 1, so tab 0 asks
     * for type "1"; bus events are matched against this value.
     */
    private int index;

    /**
     * Keeps index in the arguments bundle, which initView reads back and which the framework
     * restores when it re-creates the fragment.
     */
    public static NewTaoXinXiFragment newInstance(int index) {
        NewTaoXinXiFragment fragment = new NewTaoXinXiFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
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

    /**
     * Runs from onViewCreated, after onCreateView has set subHomeListView. getArguments() must be
     * non-null, so the fragment has to be built through newInstance.
     */
    private void initView() {
        details = HttpNewJsonRequest.getInstance(getActivity());
        Bundle arguments = getArguments();
        index = arguments.getInt("index");
        xinXiBeans = new ArrayList<>();
        // Binds one item per row. Empty fields are blanked explicitly because recycled rows would
        // otherwise keep the text of an earlier item.
        mAdapter = new CommonAdapter<BeanHomePage.XinXiBean>(mActivity,xinXiBeans, R.layout.layout_item_zpxx_xi) {
            @Override
            public void convert(ViewHolder helper, final BeanHomePage.XinXiBean item, final int position) {
                TextView title = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_title);
                TextView pirce = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_pirce);
                TextView subTitle = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_sub_title);
                TextView time = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_sub_time);
                //阅读量
                TextView readNum = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_read_num);

                if (StringUtils.isNotEmpty(item.getDocTItle())) {
                    title.setText(item.getDocTItle());
                } else {
                    title.setText("");
                }
                //综合信息
                if (StringUtils.isNotEmpty(item.getComprehensive())) {
                    subTitle.setText(item.getComprehensive());
                } else if(index<2) {
                    subTitle.setText("");
                }
                if (StringUtils.isNotEmpty(item.getCostParameter())) {
                    pirce.setVisibility(View.VISIBLE);
                    pirce.setText("类别:"+item.getCostParameter());
                } else {
                    // INVISIBLE rather than GONE keeps the category's space reserved in the row.
                    pirce.setVisibility(View.INVISIBLE);
                }
                if (StringUtils.isNotEmpty(item.getPublishTime())) {
                    // Keeps only the text before the first space, e.g. "yyyy-MM-dd HH:mm" is shown
                    // as "yyyy-MM-dd".
                    time.setText(item.getPublishTime().split(" ")[0]);
                } else {
                    time.setText("");
                }
                if (StringUtils.isNotEmpty(item.getReadNum())) {
                    readNum.setText(item.getReadNum());
                } else {
                    readNum.setText("0");
                }
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //未登录时提示登录
                        if(!PersonCenter.getInstance(mActivity).isLogin()){
                            // When no one is logged in, only the dialog is shown and the click
                            // returns early, so no page opens and the read count stays unchanged.
                            final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
                            customTextDialog.show();
                            customTextDialog.setTitleContext("请登录");
                            customTextDialog.setContext("该模块需要先登录再使用!");
                            customTextDialog.setRightBtnTxt("登录")
                                    .setRightBtnListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                                            loginIntent.putExtra("mode", "1");
                                            loginIntent.putExtra("isPosition", 1);
                                            mActivity.startActivity(loginIntent);
                                            customTextDialog.dismiss();
                                        }
                                    });
                            customTextDialog.setLeftBtnTxt("取消")
                                    .setLeftBtnListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            customTextDialog.dismiss();
                                        }
                                    });
                            customTextDialog.showLeftBtn();
                            return;
                        }


                        Intent data = new Intent(getActivity(), NewWebActivity.class);
                        data.putExtra("Key_URL", item.getVisitUrl());
                        if (StringUtils.isNotEmpty(item.getDocTItle())) {
                            data.putExtra("Key_Title", item.getDocTItle());

                        }
                        // The title extra is added only when it is non-empty, but djName is always
                        // put, even when it is null or empty.
                        data.putExtra("djName", item.getDocTItle());

                        data.putExtra("djId", item.getBId());

                        data.putExtra("showShare", true);
                        data.putExtra("shareUrl", item.getVisitUrl());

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

    /**
     * A first load restarts at page 1 with an emptied list. A load-more advances only when the
     * last reply reported a next page, e.g. after page 2 with hasNextPage true it sends page 3.
     */
    @Override
    public void searchHttpData(boolean isFirst) {

        if (!isFirst) {
            if (!hasNextPage) {
                ToastUtils.getInstanc(mActivity).showToast("没有更多的数据了！");
                refreshHttpNewData();
            } else {
                // Advanced before the request is sent; getTaoXinXi moves it back when the result
                // is not 1.
                vjsp_page_number++;
                getTaoXinXi(String.valueOf(index + 1));
            }
        } else {
            // The list is emptied before the request, so it stays empty if that request fails.
            xinXiBeans.clear();
            vjsp_page_number = 1;
            getTaoXinXi(String.valueOf(index + 1));
        }
    }


    /**
     * Posts one page request for the given type. The reply is read back in onFinish from the
     * shared details object under the findDAwardList key.
     */
    public void getTaoXinXi(String awardType) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("awardType", awardType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        params.put("vjsp_page_size", "10");
        params.put("vjsp_page_number", vjsp_page_number);
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findDAwardList", new HttpRequestListener() {
            @Override
            public void onFinish(boolean ishaveData) {
                //先判断有无token
                if (!StringUtils.isEmpty(details.getHttpToken())) {
                    // A token in the reply replaces the stored one in both MyApplication and
                    // PersonCenter, and this happens even if the fragment has been detached since
                    // the request.
                    MyApplication.getmInstance().setToken(details.getHttpToken());
                    PersonCenter.getInstance(mActivity).setsToken(details.getHttpToken());
                }
                final Activity activity = getActivity();
                // When the fragment is detached nothing else happens: the page counter is not
                // moved back and the list is not touched.
                if (activity == null) {
                    return;
                }
                if (details.getResult() == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    // findDAwardList carries the page as a JSON string. The TypeReference keeps
                    // the generic XinXiBean element type, so fastjson builds typed items.
                    final BeanHomePage.DAwardList<BeanHomePage.XinXiBean> dAwardList = JSON.parseObject(beanHomePage.getFindDAwardList(), new TypeReference<BeanHomePage.DAwardList<BeanHomePage.XinXiBean>>() {
                    }.getType());
                    hasNextPage = dAwardList.isHasNextPage();
                    // Appended, so each successful load adds up to ten items.
                    xinXiBeans.addAll(dAwardList.getList());
                    //更新UI
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.addData(xinXiBeans);
                            refreshHttpNewData();
                        }
                    });
                } else {
                    if (vjsp_page_number > 1) {
                        // For example, a failed page 3 leaves the counter at 2, so the next
                        // load-more asks for 3 again; page 1 is never lowered.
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
            public void onProgress(long loaded, long length) {

            }
        });
    }


    /**
     * Runs on the main thread. Only the tab whose index matches takes the event's beans and
     * hasNextPage and resets paging to 1, so its next load-more asks for page 2.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void messageEventBus(final BusEvents.TaoXinXiBean event) {
        if (index == event.getIndex()) {
            vjsp_page_number = 1;
            hasNextPage = event.isHasNextPage();
            // The list reference is swapped, so addRead and later appends work on the event's list
            // from here on.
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

    //阅读量增加
    private void addRead(int pos) {
        // Adds one to the item's read count: "41" becomes "42", and a null or non-numeric value
        // becomes 1. Any other failure, such as a position past the end of the list, is printed
        // and ignored.
        try {
            int count;
            try {
                count = Integer.valueOf(xinXiBeans.get(pos).getReadNum()) + 1;
            } catch (NumberFormatException e) {
                count = 1;
            }
            xinXiBeans.get(pos).setReadNum(String.valueOf(count));
            mAdapter.notifyDataSetChanged();
            // A bad position throws before this line, so the server is told only after the local
            // count changed.
            updateAwardRealNum(xinXiBeans.get(pos).getBId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server that the item was read. This method builds its own request object, and the
     * local details hides the field of the same name. The result is only read on the UI thread and
     * then dropped.
     */
    private void updateAwardRealNum(final String djid) {
        final HttpNewJsonRequest details = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("bId", djid);
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "updateAwardRealNum", new HttpRequestListener() {
            @Override
            public void onFinish(boolean ishaveData) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            details.getResult();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                };
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(runnable);
                }
            }

            @Override
            public void onProgress(long loaded, long length) {

            }
        });
    }

}
