/*
 * Shows one tab's list of information items, picked by the "index" argument, and fills it from
 * BusEvents.TaoXinXiBean events whose index matches. initView builds the row adapter over
 * xinXiBeans and wires the more link, and messageEventBus loads the rows and decides whether more
 * is offered. Tapping a row opens NewWebActivity with extras that depend on index, then raises
 * that row's read count locally and reports the read to the server. The more link posts a
 * FunctionBean whose position, name and code are chosen from index.
 */
package com.brarivan.glt.homepage.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseLazyFragment;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.DensityUtil;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class TaoXinXiFragmengt extends BaseLazyFragment {

    private ListView subHomeListView;
    private RelativeLayout emptyView;
    private TextView tvMore;
    private CommonAdapter mAdapter;
    /**
     * Read from the "index" argument in initView. Values above 1 switch rows to the thumbnail
     * layout, and the click and more-link code also handle 5 and 6, which go beyond the five
     * labels listed here.
     */
    private int index;//0 招标信息 1 中标信息 2 协会概况 3 通知公告 4 协会会刊
    /**
     * Backs the adapter at first. messageEventBus replaces this reference with each matching
     * event's list, and addRead looks rows up here by adapter position.
     */
    private List<BeanHomePage.XinXiBean> xinXiBeans;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById there reads from it.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_sub_tao_xin_xi);
        initView();
    }

    private void initView() {
        subHomeListView = (ListView) findViewById(R.id.sub_home_list_view);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        tvMore = (TextView) findViewById(R.id.tv_more);
        // The ListView shows the empty view whenever the adapter has no rows.
        subHomeListView.setEmptyView(emptyView);

        // getArguments() must not be null here; a bundle without the "index" key reads as 0.
        index = getArguments().getInt("index");
        xinXiBeans=new ArrayList<>();
        // convert fills a recycled row, so the image branches set visibility both ways to clear
        // the previous item's state.
        mAdapter = new CommonAdapter<BeanHomePage.XinXiBean>(mActivity, xinXiBeans, R.layout.layout_item_jxx_xi) {
            @Override
            public void convert(ViewHolder helper, final BeanHomePage.XinXiBean item, final int position) {
                TextView title = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_title);
                TextView pirce = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_pirce);
                TextView subTitle = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_sub_title);
                TextView time = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_sub_time);
                LinearLayout layoutSub = (LinearLayout) helper.getConvertView().findViewById(R.id.layout_sub);
                TextView readNum = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_read_num);
                ImageView miv_img = (ImageView) helper.getConvertView().findViewById(R.id.miv_img);
                // Index 2 and above gets an 8dp top margin on the sub layout and a Glide
                // thumbnail. The default square picture shows while loading and on error.
                if (index > 1) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutSub.getLayoutParams();
                    lp.topMargin = DensityUtil.dip2px(getActivity(), 8);
                    layoutSub.setLayoutParams(lp);
                    miv_img.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(item.getDefaultPic())
                            .placeholder(R.drawable.square_default_pic)
                            .error(R.drawable.square_default_pic)
                            .into(miv_img);
                } else {
                    miv_img.setVisibility(View.GONE);
                }
                // An empty or missing text field is set to "" so a recycled row never keeps the
                // old item's text.
                if (StringUtils.isNotEmpty(item.getDocTItle())) {
                    title.setText(item.getDocTItle());
                } else {
                    title.setText("");
                }
                if (StringUtils.isNotEmpty(item.getComprehensive())) {
                    subTitle.setText(item.getComprehensive());
                } else {
                    subTitle.setText("");
                }
                // With a category value the label reads "类别:" followed by the value. Without one,
                // tabs 0 and 1 hide the label but keep its space, while later tabs only clear its
                // text and leave its visibility as the row had it.
                if (StringUtils.isNotEmpty(item.getCostParameter())) {
                    pirce.setVisibility(View.VISIBLE);
                    pirce.setText("类别:" + item.getCostParameter());
                } else if (index < 2) {
                    pirce.setVisibility(View.INVISIBLE);
                } else {
                    pirce.setText("");
                }
                if (StringUtils.isNotEmpty(item.getReadNum())) {
                    readNum.setText(item.getReadNum());
                } else {
                    // An empty read count shows as 0, and addRead later turns it into 1.
                    readNum.setText("0");
                }
                if (StringUtils.isNotEmpty(item.getPublishTime())) {
                    // Only the text before the first space is shown, so "A B" displays as "A".
                    time.setText(item.getPublishTime().split(" ")[0]);
                } else {
                    time.setText("");
                }
                // The listener captures this row's item and position, and each rebind replaces it.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), NewWebActivity.class);
                        intent.putExtra("Key_URL", item.getVisitUrl());
                        if (StringUtils.isNotEmpty(item.getDocTItle())) {
                            intent.putExtra("Key_Title", item.getDocTItle());
                        }
                        intent.putExtra("djId", item.getBId());
                        // connectType is sent only for index 2 to 6: 18, 19, 20, 17 and 16 for 2,
                        // 3, 4, 5 and 6. Tabs 0 and 1 send none.
                        if (index == 6) {
                            intent.putExtra("connectType", 16);
                        } else if (index == 5) {
                            intent.putExtra("connectType", 17);
                        } else if (index == 2) {
                            intent.putExtra("connectType", 18);
                        } else if (index == 3) {
                            intent.putExtra("connectType", 19);
                        } else if (index == 4) {
                            intent.putExtra("connectType", 20);
                        }
                        // Tabs 2 and above pass Key_Share_And_Shou. Tabs 0 and 1 instead turn on
                        // sharing, with the item's visit URL as the share link.
                        if (index >= 2) {
                            intent.putExtra("Key_Share_And_Shou", 1);
                        } else {
                            intent.putExtra("showShare", true);
                            intent.putExtra("shareUrl", item.getVisitUrl());
                        }
                        intent.putExtra("djName", item.getDocTItle());
                        intent.putExtra("showInnerShare", "show");
                        startActivity(intent);
                        // This runs after the activity starts. Any failure inside addRead is
                        // caught there and does not affect the opened page.
                        addRead(position);
                    }
                });
            }
        };
        subHomeListView.setAdapter(mAdapter);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the FunctionBean for this tab instead of opening a screen itself.
                handlerXinXiEvent(index);
            }
        });
    }

    /**
     * Delivered on the main thread, so adapter and view changes here are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void messageEventBus(BusEvents.TaoXinXiBean event) {
        // Events for other tabs are ignored, but they are still removed below.
        if (index == event.getIndex()) {
            xinXiBeans = event.getBeans();
            if (mAdapter != null) {
                // addData receives the event's list. xinXiBeans now points at that same list, and
                // addRead indexes into it.
                mAdapter.addData(xinXiBeans);
            }
            if (tvMore != null) {
                // More is hidden only when there is no next page and 3 or fewer items. With no
                // next page, 2 items hide it and 4 items show it. Any next page shows it.
                if (!event.isHasNextPage()&& xinXiBeans.size() <= 3) {
                    tvMore.setVisibility(View.GONE);
                } else {
                    tvMore.setVisibility(View.VISIBLE);
                }
            }
        }
        // The sticky copy is removed on every delivery, matching or not, so it is not replayed.
        EventBus.getDefault().removeStickyEvent(event);
    }


    /**
     * Tabs 0 and 1 map to position "5" and all others to "6". An index outside 0 to 6 still posts
     * the bean, with name and code left unset.
     */
    private void handlerXinXiEvent(int currentItem) {
        BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
        if (currentItem <= 1) {
            functionBean.setPosition("5");
        } else {
            functionBean.setPosition("6");
        }
        switch (currentItem) {
            case 0:
                //招标信息
                functionBean.setName("招标信息");
                functionBean.setCode("010501");
                break;
            case 1:
                //中标信息
                functionBean.setName("中标信息");
                functionBean.setCode("010502");
                break;
            case 2:
                //协会概况
                functionBean.setName("协会概况");
                functionBean.setCode("010605");
                break;
            case 3:
                //通知公告
                functionBean.setName("通知公告");
                functionBean.setCode("010606");
                break;
            case 4:
                //协会会刊
                functionBean.setName("协会会刊");
                functionBean.setCode("010607");
                break;
            case 5:
                //行业动态
                functionBean.setName("行业动态");
                functionBean.setCode("010604");
                break;
            case 6:
                //资讯资料
                functionBean.setName("资讯资料");
                functionBean.setCode("010601");
                break;
        }
        EventBus.getDefault().post(functionBean);
    }

    /**
     * 自更新阅读量+1
     */
    private void addRead(final int pos) {
        // A numeric count goes up by one, so "7" becomes "8". A null, empty or non-numeric count
        // fails to parse and becomes 1.
        try {
            int count;
            try {
                count = Integer.valueOf(xinXiBeans.get(pos).getReadNum()) + 1;
            } catch (NumberFormatException e) {
                count = 1;
            }
            xinXiBeans.get(pos).setReadNum(String.valueOf(count));
            // Redraws the rows so the new count shows before the server replies.
            mAdapter.notifyDataSetChanged();
            // The outer catch also covers a position outside the list. In that case nothing is
            // updated or sent.
            updateAwardRealNum(xinXiBeans.get(pos).getBId());
        } catch (Exception e) {
            // 防止字符串转成整数产生异常
            e.printStackTrace();
        }

    }

    private void updateAwardRealNum(String djid) {
        // Each call builds its own request object for this read report.
        final HttpNewJsonRequest details = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("bId", djid);
        // Posts the item id as bId. onFinish reads the result, but the result never changes the
        // list.
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "updateAwardRealNum", new HttpRequestListener() {
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onFinish(boolean success) {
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
                // The result is read on the UI thread only while the fragment is attached. After
                // detach, getActivity() is null and nothing runs.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(runnable);
                }
            }
        });

    }
}
