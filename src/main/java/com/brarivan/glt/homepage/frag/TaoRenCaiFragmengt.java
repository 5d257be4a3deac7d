/*
 * Shows one tab of personnel listings whose rows come from TaoRenCai events on the event bus.
 * initView, called after lazy layout inflation, reads the "index" argument, binds an adapter over
 * an empty RenCaiBean list and sets the more button. messageEventBus applies only events whose
 * index matches and always removes the sticky event afterwards. Row taps open NewWebActivity with
 * a connectType picked from index, the map label opens MapDetailsActivity, and the more button
 * posts a FunctionBean for this tab's category.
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

/**
 * 人才
 */

public class TaoRenCaiFragmengt extends BaseLazyFragment {

    private ListView subHomeListView;
    /**
     * Tab position from the arguments, from 0 to 3. It picks the connectType and the more-button
     * category, and it filters TaoRenCai events.
     */
    private int index;
    /**
     * Handed to the adapter when empty. Later events reassign this field, so it stops referring to
     * the adapter's list after the first match.
     */
    private List<BeanHomePage.RenCaiBean> renCaiBeans;
    private RelativeLayout emptyView;
    private TextView tvMore;
    private CommonAdapter mAdapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_sub_tao_xin_xi);
        // initView relies on the layout set just before it.
        initView();
    }

    private void initView() {
        subHomeListView = (ListView) findViewById(R.id.sub_home_list_view);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        tvMore = (TextView) findViewById(R.id.tv_more);
        // The empty view is shown while the adapter holds no rows.
        subHomeListView.setEmptyView(emptyView);
        // Bundle.getInt gives 0 for a missing key, which makes such a fragment act as the first
        // tab.
        index = getArguments().getInt("index");
        renCaiBeans = new ArrayList<>();
        // The material row layout is reused here, so its view ids are mapped onto personnel fields
        // under new local names.
        mAdapter = new CommonAdapter<BeanHomePage.RenCaiBean>(mActivity, renCaiBeans, R.layout.layout_item_tao_cai_liao) {
            @Override
            public void convert(ViewHolder helper, final BeanHomePage.RenCaiBean item, int position) {
                ImageView teamImg = (ImageView) helper.getConvertView().findViewById(R.id.item_cailiao_img);
                TextView teamName = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_name);
                TextView workType = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_type);
                TextView area = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_area);
                TextView serviceArea = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_service_area);
                TextView length = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_lengt);
                TextView map = (TextView) helper.getConvertView().findViewById(R.id.item_cailiao_map);

                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), NewWebActivity.class);
                        intent.putExtra("Key_URL",item.getVisitUrl());
                        intent.putExtra("Key_Share_And_Shou", 1);
                        // The mapping is not contiguous: 0, 1 and 2 give 1, 2 and 3, while index 3
                        // gives 6. Any other index adds no connectType extra.
                        if (index == 0){
                            intent.putExtra("connectType", 1);//人才 -> 施工班组
                        }else if (index == 1){
                            intent.putExtra("connectType", 2);//人才 -> 工人
                        }else if (index == 2){
                            intent.putExtra("connectType", 3);//人才 -> 管理人员
                        } else if (index == 3) {
                            intent.putExtra("connectType", 6);// 人才 ->电子名片
                        }
                        // Here the name comes from getTeamName and the id from getId, where the
                        // other tabs use getTitle and getBId.
                        intent.putExtra("djName", item.getTeamName());
                        intent.putExtra("djId", item.getId());
                        if (StringUtils.isNotEmpty(item.getTeamName())) {
                            intent.putExtra("Key_Title",item.getTeamName());
                        }
                        startActivity(intent);
                    }
                });

                map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a latitude the tap does nothing. Longitude comes from getLng,
                        // and the address extra carries getSearchName.
                        if (!StringUtils.isEmpty(item.getLat())) {
                            Intent mapInt = new Intent(mActivity, MapDetailsActivity.class);
                            mapInt.putExtra(MapDetailsActivity.Key_Lat, item.getLat());
                            mapInt.putExtra(MapDetailsActivity.Key_Lon, item.getLng());
                            mapInt.putExtra(MapDetailsActivity.Key_Address, item.getSearchName());
                            mapInt.putExtra("Key_Title", item.getTeamName());
                            startActivity(mapInt);
                        }
                    }
                });

                if (StringUtils.isNotEmpty(item.getDefaultPic())){
                    // DefaultPic is parsed by fastjson as an ImgBean JSON string, and its fileurl
                    // is loaded with the default square picture as placeholder and on error.
                    BusEvents.ImgBean imgBean = JSON.parseObject(item.getDefaultPic(), BusEvents.ImgBean.class);
                    Glide.with(getActivity()).load(imgBean.getFileurl()).placeholder(R.drawable.square_default_pic)
                            .error(R.drawable.square_default_pic).into(teamImg);
                }else {
                    // Loading the default drawable directly replaces whatever image a reused row
                    // still held.
                    Glide.with(getActivity()).load(R.drawable.square_default_pic).into(teamImg);
                }

                // Every text is reset to empty when its value is missing, because reused rows
                // would otherwise keep old text.
                if (StringUtils.isNotEmpty(item.getTeamName())){
                    teamName.setText(item.getTeamName());
                }else {
                    teamName.setText("");
                }
                // The type view shows getSearchName and the area view further down shows
                // getWorkTypes.
                if (StringUtils.isNotEmpty(item.getSearchName())){
                    workType.setText(item.getSearchName());
                }else {
                    workType.setText("");
                }

                if (StringUtils.isNotEmpty(item.getDis())){
                    length.setText(item.getDis());
                }else {
                    length.setText("");
                }

                if (StringUtils.isNotEmpty(item.getServiceArea())){
                    serviceArea.setText(item.getServiceArea());
                }else {
                    serviceArea.setText("");
                }

                if (StringUtils.isNotEmpty(item.getWorkTypes())){
                    area.setText(item.getWorkTypes());
                }else {
                    area.setText("");
                }

            }
        };
        subHomeListView.setAdapter(mAdapter);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the same index keeps the more-button category aligned with the row
                // connectType.
                handlerRenCaiEvent(index);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void messageEventBus(BusEvents.TaoRenCai event) {
        // Events for other indexes are skipped here but still removed below.
        if (index == event.getIndex()){
            renCaiBeans = event.getBeans();
            if (mAdapter != null){
                // The event's beans are appended to whatever the adapter already holds.
                mAdapter.addData(renCaiBeans);
                // Set again: a list off the window (its home row scrolled away) is not told of the
                // change and would keep its old rows.
                subHomeListView.setAdapter(mAdapter);
            }
            if (tvMore != null) {
                // Example: 3 beans and no next page hide the button, while 4 beans show it even
                // without a next page.
                if (event.isHasNextPage() || renCaiBeans.size() > 3) {// 控制更多按钮显示
                    tvMore.setVisibility(View.VISIBLE);
                } else {
                    tvMore.setVisibility(View.GONE);
                }
            }
        }
        // This runs whether or not the index matched, so each TaoRenCai event is removed after
        // this handler sees it.
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void handlerRenCaiEvent(int currentItem) {
        BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
        // Position "2" is fixed for personnel tabs. Index 3 maps to code "010206", so the codes
        // are not contiguous.
        functionBean.setPosition("2");
        switch (currentItem) {
            case 0:
                functionBean.setName("施工班组");
                functionBean.setCode("010201");
                break;
            case 1:
                functionBean.setName("工人");
                functionBean.setCode("010202");
                break;
            case 2:
                functionBean.setName("管理人员");
                functionBean.setCode("010203");
                break;
            case 3:
                functionBean.setName("电子名片");
                functionBean.setCode("010206");
                break;
        }
        // An index outside 0 to 3 leaves the name and code unset, and the bean is posted with only
        // its position.
        EventBus.getDefault().post(functionBean);
    }
}
