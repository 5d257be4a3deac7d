/*
 * Shows one tab of company listings fed entirely by TaoGongSi events from the event bus. After
 * lazy view creation, initView reads the "index" argument, wraps an empty GongsiBean list in an
 * adapter and wires the more button. messageEventBus applies an event only when its index equals
 * this tab's index, then removes the sticky event in every case. Row taps open NewWebActivity with
 * a connectType derived from index, the map label opens MapDetailsActivity, and the more button
 * posts a FunctionBean naming this tab's category.
 */
package com.brarivan.glt.homepage.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseLazyFragment;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.homepage.MapDetailsActivity;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class TaoGongsiFragmengt extends BaseLazyFragment {

    private ListView subHomeListView;
    /**
     * Tab position from the arguments, from 0 to 5. It selects the connectType for row taps and
     * the category for the more button, and it filters incoming events.
     */
    private int index;
    private RelativeLayout emptyView;
    private CommonAdapter mAdapter;
    private TextView tvMore;
    /**
     * Built empty for the adapter. messageEventBus reassigns it to each event's list, after which
     * it and the adapter's list are separate objects.
     */
    private List<BeanHomePage.GongsiBean> gongsiBeans;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_sub_tao_xin_xi);
        // The shared listing layout must be inflated before initView looks up its views.
        initView();

    }

    private void initView() {
        subHomeListView = (ListView) findViewById(R.id.sub_home_list_view);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        tvMore = (TextView) findViewById(R.id.tv_more);
        // The list shows the empty view whenever the adapter has no rows, which includes the time
        // before the first event.
        subHomeListView.setEmptyView(emptyView);
        // A missing "index" key yields 0 from Bundle.getInt, so such a fragment behaves as the
        // first company tab.
        index = getArguments().getInt("index");
        gongsiBeans = new ArrayList<>();
        // Each bind looks up the row views and sets fresh listeners, so a recycled row never opens
        // the item it showed earlier.
        mAdapter = new CommonAdapter<BeanHomePage.GongsiBean>(mActivity, gongsiBeans, R.layout.layout_item_tao_cai_liao) {
            @Override
            public void convert(ViewHolder helper, final BeanHomePage.GongsiBean item, int position) {
                ImageView itemCailiaoImg = (ImageView) helper.getConvertView().findViewById(R.id.item_cailiao_img);
                TextView itemCailiaoName = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_name);
                TextView itemCailiaoType = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_type);
                TextView itemCailiaoArea = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_area);
                TextView serviceArea = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_service_area);
                TextView itemCailiaoLengt = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_lengt);
                TextView itemCailiaoMap = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_map);

                helper.getConvertView().setOnClickListener(new View.OnClickListener() {//点击跳转
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), NewWebActivity.class);
                        intent.putExtra("Key_URL", item.getVisitUrl());
                        intent.putExtra("Key_Share_And_Shou", 1);
                        // Each index maps to one connectType, from 0 giving 10 up to 5 giving 15,
                        // which is index plus 10. An index above 5 adds no connectType extra.
                        if (index == 0) {
                            intent.putExtra("connectType", 10);// 立即联系（装修公司）
                        } else if (index == 1) {
                            intent.putExtra("connectType", 11);// 立即联系（建设公司）
                        } else if (index == 2) {
                            intent.putExtra("connectType", 12);// 立即联系（设计公司）
                        } else if (index == 3) {
                            intent.putExtra("connectType", 13);// 立即联系（金融保险公司）
                        } else if (index == 4) {
                            intent.putExtra("connectType", 14);// 立即联系（检测公司）
                        }else if (index == 5) {
                            intent.putExtra("connectType", 15);// 立即联系（关联公司）
                        }

                        // djName and djId are always sent, but Key_Title is added only when the
                        // title is non-empty.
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
                    public void onClick(View view) {
                        // A missing latitude makes the map tap a no-op. Longitude and address are
                        // forwarded unchecked.
                        if (!StringUtils.isEmpty(item.getLat())) {
                            Intent mapInt = new Intent(mActivity, MapDetailsActivity.class);
                            mapInt.putExtra(MapDetailsActivity.Key_Lat, item.getLat());
                            mapInt.putExtra(MapDetailsActivity.Key_Lon, item.getLon());
                            mapInt.putExtra(MapDetailsActivity.Key_Address, item.getAddress());
                            mapInt.putExtra("Key_Title", item.getTitle());
                            startActivity(mapInt);
                        }
                    }
                });

                if (StringUtils.isNotEmpty(item.getDefaultPic())) {
                    // DefaultPic is a JSON string that fastjson parses into ImgBean. Its fileurl
                    // is loaded, and the square default picture covers both loading and failure.
                    BusEvents.ImgBean imgBean = JSON.parseObject(item.getDefaultPic(), BusEvents.ImgBean.class);
                    Glide.with(getActivity()).load(imgBean.getFileurl()).placeholder(R.drawable.square_default_pic)
                            .error(R.drawable.square_default_pic).into(itemCailiaoImg);
                } else {
                    // With no picture, the default drawable itself is loaded, which also
                    // overwrites any image left on a reused row.
                    Glide.with(getActivity()).load(R.drawable.square_default_pic).into(itemCailiaoImg);
                }
                // Text views are reset to empty when a value is missing, so that reused rows do
                // not show stale text.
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
                // This bean's distance getter is getDisStr, which differs in case from the
                // material tab's getDisstr.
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
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same index that chose the row connectType also chooses the category posted
                // by the more button.
                handlerGongSiEvent(index);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void messageEventBus(BusEvents.TaoGongSi event) {
        // Events for another index leave this list untouched, but they still reach the sticky
        // removal below.
        if (index == event.getIndex()){
            gongsiBeans = event.getBeans();
            if (mAdapter != null) {
                // addData appends the event's beans to the adapter; the field above is not what
                // the adapter reads.
                mAdapter.addData(gongsiBeans);
                // Set again: a list off the window (its home row scrolled away) is not told of the
                // change and would keep its old rows.
                subHomeListView.setAdapter(mAdapter);
            }
            if (tvMore != null) {
                // The button shows when the event reports a next page or when more than 3 beans
                // arrived. For example, 2 beans with no next page hide it.
                if (event.isHasNextPage() || gongsiBeans.size() > 3) {// 控制更多按钮显示
                    tvMore.setVisibility(View.VISIBLE);
                } else {
                    tvMore.setVisibility(View.GONE);
                }
            }
        }
        // This runs whatever the index is, so every TaoGongSi event is removed after its first
        // delivery here.
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void handlerGongSiEvent(int currentItem) {
        BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
        // Position "4" is fixed for company tabs. The case adds the name and code for this tab.
        // For example, index 3 posts code "010404".
        functionBean.setPosition("4");
        switch (currentItem) {
            case 0:
                functionBean.setName("装修公司");
                functionBean.setCode("010401");
                break;
            case 1:
                functionBean.setName("建设公司");
                functionBean.setCode("010402");
                break;
            case 2:
                functionBean.setName("设计公司");
                functionBean.setCode("010403");
                break;
            case 3:
                functionBean.setName("金融保险公司");
                functionBean.setCode("010404");
                break;
            case 4:
                functionBean.setName("检测公司");
                functionBean.setCode("010405");
                break;
            case 5:
                functionBean.setName("关联公司");
                functionBean.setCode("010406");
                break;
        }
        // An index outside 0 to 5 hits no case, so the bean is posted carrying only its position.
        EventBus.getDefault().post(functionBean);
    }
}
