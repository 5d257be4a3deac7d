/*
 * Home-page header that inflates cell_header_home into itself, binds its child views, and fills
 * them: an eight-button grid, the city label, a search entry and a remind-count badge loaded from
 * the server. Callers push data in later through handleBanner for the image carousel, handleTopNew
 * for the scrolling headline pages and setCityName. The network callback and the grid adapter
 * share remindCount, and the callback refreshes the adapter so the badge on the first button is
 * redrawn. Several clicks do not navigate directly but post a BusEvents.FunctionBean on the
 * default EventBus for a subscriber elsewhere to act on.
 */
package com.brarivan.glt.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.SearchActivity;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.homepage.bean.ButtonBean;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;
import com.brarivan.glt.widget.GridViewNoScroll;
import com.brarivan.glt.widget.UPMarqueeView;
import com.brarivan.glt.widget.banner.BannerItem;
import com.brarivan.glt.widget.banner.SimpleImageBanner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HeaderHomeView extends LinearLayout {
    /**
     * Kept from init and used for the adapter, intents and the request; requestRemindCount casts
     * it to Activity, so the view must be created with an Activity context.
     */
    private Context context;
    private CommonAdapter commonAdapter;
    private List<ButtonBean> buttonBeans;

    /**
     * Written on the UI thread when the remind-count request succeeds and read by the adapter for
     * the first cell; 0 or less hides the badge.
     */
    private int remindCount = 0;

    /**
     * These bound fields are null until ButterKnife.bind in init has run.
     */
    @Bind(R.id.miv_banner)
    SimpleImageBanner mivBanner;

    @Bind(R.id.gridView)
    GridViewNoScroll gridView;
    @Bind(R.id.tv_ad_top_news)
    UPMarqueeView tvAdTopNews;

    @Bind(R.id.edit_city)
    TextView editCity;

    @Bind(R.id.search_layout)
    RelativeLayout searchLayout;

    @Bind(R.id.news_banner)
    ImageView newsBanner;

    @Bind(R.id.mtv_xia)
    ImageView mtv_xia;

    public HeaderHomeView(Context context) {
        super(context);
        init(context);
    }

    public HeaderHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeaderHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the layout must be inflated before bind can find the ids, handleButton needs
     * the bound gridView and newsBanner, and the request goes last so commonAdapter exists before
     * its callback calls notifyDataSetChanged. Every constructor calls this.
     */
    public void init(Context context) {
        this.context = context;
        inflate(context, R.layout.cell_header_home, this);
        ButterKnife.bind(this);
        handleButton();
        setCityName(MyApplication.getmInstance().getCityName());

        searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                getContext().startActivity(intent);
            }
        });
        requestRemindCount();
    }

    public TextView getEditCity() {
        return editCity;
    }

    /**
     * 首页 banner
     */

    public void handleBanner(List<BeanHomePage.BeanHomnBanner> beanHomnBannerList) {
        // Each bean becomes a BannerItem with its picture URL and link. Null or empty input gives
        // one placeholder item with isEmpty "1", so three beans give three items and null gives
        // one.
        List<BannerItem> list = new ArrayList<>();

        if (beanHomnBannerList != null && beanHomnBannerList.size() > 0) {
            for (int i = 0; i < beanHomnBannerList.size(); i++) {
                BannerItem bannerItem = new BannerItem();
                bannerItem.adpicUrl = beanHomnBannerList.get(i).getDownUrl();
                bannerItem.adLink = beanHomnBannerList.get(i).getLinkUrl();
                list.add(bannerItem);
            }
        }
        if (list.isEmpty()) {
            BannerItem bannerItem = new BannerItem();
            bannerItem.isEmpty = "1";
            list.add(bannerItem);
        }

        // Because of the placeholder the list holds at least one item here, so the banner is
        // always given a source and started.
        if (list.size() > 0) {
            mivBanner.setSource(list).setPeriod(3).startScroll();
        }
    }

    /**
     * Builds the fixed eight buttons; the third ButtonBean argument is the index the click switch
     * dispatches on, and here it equals the grid position.
     */
    private void handleButton() {
        buttonBeans = new ArrayList<>();

        buttonBeans.add(new ButtonBean("我的管理", R.drawable.wodexiangmu, 0));
        buttonBeans.add(new ButtonBean("淘人才", R.drawable.taorencai, 1));
        buttonBeans.add(new ButtonBean("淘材料", R.drawable.taocailiao, 2));

        buttonBeans.add(new ButtonBean("淘公司", R.drawable.taogongsi, 3));
        buttonBeans.add(new ButtonBean("招标信息", R.drawable.zhaobiaoxinxi, 4));
        buttonBeans.add(new ButtonBean("建协信息", R.drawable.xinxizixun, 5));

        buttonBeans.add(new ButtonBean("工程拍", R.drawable.gongchengpai, 6));
        buttonBeans.add(new ButtonBean("千里眼", R.drawable.qianliyan, 7));
        commonAdapter = new CommonAdapter<ButtonBean>(context,
                buttonBeans, R.layout.cell_home_header_gird_item) {
            @Override
            public void convert(ViewHolder helper, final ButtonBean item,
                                int position) {
                ImageView icon = (ImageView) helper.getConvertView()
                        .findViewById(R.id.head_item_img);
                TextView name = (TextView) helper.getConvertView()
                        .findViewById(R.id.head_item_title);
                final TextView tvMsgCount = (TextView) helper.getConvertView().findViewById(R.id.tv_msg_count);
                LinearLayout layout_item = helper.getView(R.id.layout_item);
                icon.setImageResource(item.getIconRes());
                name.setText(item.getName());
                // Only the first cell shows a badge, and only for a logged-in user with a positive
                // count: 7 shows "7", 150 shows "99+", 0 hides it. Each branch sets the visibility
                // explicitly, so a cell never keeps a state from an earlier call.
                if (position==0) {
                    if ( PersonCenter.getInstance(context).isLogin()) {
                        if(remindCount>0){
                            tvMsgCount.setVisibility(View.VISIBLE);
                            if (remindCount > 99) {
                                tvMsgCount.setText("99+");
                            } else {
                                tvMsgCount.setText(String.valueOf(remindCount));
                            }
                        }else{
                            tvMsgCount.setVisibility(View.GONE);
                        }
                       } else {
                        tvMsgCount.setVisibility(View.GONE);
                    }
                }else {
                    tvMsgCount.setVisibility(View.GONE);
                }

                layout_item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Indexes 0 to 5 start an activity from the stored context. Indexes 6 and
                        // 7 instead post a FunctionBean carrying a name, a code and a position
                        // string one higher than the index.
                        switch (item.getIndex()) {
                            //我的管理
                            case 0:
                                Intent myIntent = new Intent(context, MyProjectActivity.class);
                                context.startActivity(myIntent);
                                break;
                            //淘人材
                            case 1:
                                Intent rcIntent = new Intent(context, NewTaoRenCaiActivity.class);
                                context.startActivity(rcIntent);
                                break;
                            //淘材料
                            case 2:
                                Intent clIntent = new Intent(context, NewTaoCaiLiaoActivity.class);
                                context.startActivity(clIntent);
                                break;
                            //淘公司
                            case 3:
                                Intent gsIntent = new Intent(context, NewTaoGongSiActivity.class);
                                context.startActivity(gsIntent);
                                break;
                            //招聘信息
                            case 4:
                                Intent zpIntent = new Intent(context, NewZhaoPinXinXiActivity.class);
                                context.startActivity(zpIntent);
                                break;
                            //信息资讯
                            case 5:
                                Intent xxIntent = new Intent(context, NewXinXiZiXunActivity.class);
                                context.startActivity(xxIntent);
                                break;
                            //工程拍
                            case 6:
                                BusEvents.FunctionBean gongChengPai = new BusEvents.FunctionBean();
                                gongChengPai.setPosition("7");
                                gongChengPai.setName("工程拍");
                                gongChengPai.setCode("010701");
                                EventBus.getDefault().post(gongChengPai);
                                break;
                            //千里眼
                            case 7:
                                BusEvents.FunctionBean qianLiYan = new BusEvents.FunctionBean();
                                qianLiYan.setPosition("8");
                                qianLiYan.setName("千里眼");
                                qianLiYan.setCode("010801");
                                EventBus.getDefault().post(qianLiYan);
                                break;
                        }
                    }
                });
            }
        };
        gridView.setAdapter(commonAdapter);
        // The news image posts the same code "010110" and position "1" event as each top-news row,
        // without a name.
        newsBanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
                functionBean.setCode("010110");
                functionBean.setPosition("1");
                EventBus.getDefault().post(functionBean);
            }
        });
    }

    /**
     * Posts the user id and a form number to loadMultipleData.action under the key
     * getMyProjectRemindCount. Public, so it can be called again to refresh the badge.
     */
    public void requestRemindCount() {
        final HttpNewJsonRequest details = new HttpNewJsonRequest(context);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userid", PersonCenter.getInstance(context).getUserId());
        params.put("formno", "1804211000100003");
        details.postData(UrlManager.URL_BASE_DEFAULT  + "loadMultipleData.action", params, "getMyProjectRemindCount", new HttpRequestListener() {
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onFinish(boolean success) {
                // The success flag is ignored; the work is sent to the UI thread because it writes
                // remindCount and refreshes the adapter that draws views.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only a result of 1 is handled. A bad JSON string, a missing "count"
                            // key (null unboxing) or any other exception is caught and dropped,
                            // leaving the previous count in place.
                            if (details.getResult() == 1) {
                                BeanCommon beanCommon = details.getBeanObject(BeanCommon.class);
                                Map<String, Integer> stringMap = (Map<String, Integer>) JSON.parse(beanCommon.getGetMyProjectRemindCount());
                                // For example, a remind string of {"count":5} sets remindCount to
                                // 5, and the refresh then shows "5" on the first button.
                                remindCount = stringMap.get("count");
                                commonAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                };
                ((Activity) context).runOnUiThread(runnable);
            }
        });
    }

    /**
     * 头条新闻
     */
    public void handleTopNew(List<BeanHomePage.TopNews> data) {
        // Cleared first, so null data leaves the marquee empty instead of showing stale pages.
        tvAdTopNews.removeAllViews();
        if (data == null) {
            return;
        }
        List<View> views = new ArrayList<>();
        // Titles are grouped three per page: seven items give pages starting at i = 0, 3 and 6,
        // and the last page shows only item 6.
        for (int i = 0; i < data.size(); i = i + 3) {
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_view, null);
            TextView tv1 = (TextView) moreView.findViewById(R.id.tv1);
            TextView tv2 = (TextView) moreView.findViewById(R.id.tv2);
            TextView tv3 = (TextView) moreView.findViewById(R.id.tv3);
            ImageView view1 = (ImageView) moreView.findViewById(R.id.img1);
            ImageView view2 = (ImageView) moreView.findViewById(R.id.img2);
            ImageView view3 = (ImageView) moreView.findViewById(R.id.img3);
            // All three rows post the same event whichever headline they hold, so the click does
            // not identify the story.
            moreView.findViewById(R.id.rl).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
                    functionBean.setCode("010110");
                    functionBean.setPosition("1");
                    EventBus.getDefault().post(functionBean);
                }
            });
            moreView.findViewById(R.id.rl2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
                    functionBean.setCode("010110");
                    functionBean.setPosition("1");
                    EventBus.getDefault().post(functionBean);
                }
            });
            moreView.findViewById(R.id.rl3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
                    functionBean.setCode("010110");
                    functionBean.setPosition("1");
                    EventBus.getDefault().post(functionBean);
                }
            });
            tv1.setText(data.get(i).getTitle());
            // Missing second or third entries are hidden with INVISIBLE rather than GONE, so a
            // short last page keeps the same row layout.
            if (data.size() > i + 1) {
                tv2.setText(data.get(i + 1).getTitle());
                moreView.findViewById(R.id.rl2).setVisibility(View.VISIBLE);
            } else {
                moreView.findViewById(R.id.rl2).setVisibility(View.INVISIBLE);
            }

            if (data.size() > i + 2) {
                tv3.setText(data.get(i + 2).getTitle());
                moreView.findViewById(R.id.rl3).setVisibility(View.VISIBLE);
            } else {
                moreView.findViewById(R.id.rl3).setVisibility(View.INVISIBLE);
            }
            views.add(moreView);
        }
        // Several pages use the one-argument setViews. A single page, or none when data is empty,
        // is passed to the overload with false.
        if (views.size() > 1) {
            tvAdTopNews.setViews(views);
        } else {
            tvAdTopNews.setViews(views, false);
        }

    }

    /**
     * init fills this from the city stored in MyApplication; callers can replace it later, for
     * example after the user picks a city.
     */
    public void setCityName(String name) {
        editCity.setText(name);
    }


}
