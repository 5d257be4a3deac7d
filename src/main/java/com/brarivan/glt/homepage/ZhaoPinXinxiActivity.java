/*
 * Screen that connects a header view, which has a city field and item callbacks, to a list view,
 * and reports taps through EventBus. onCreate sets the layout and binds the views before initVew
 * uses them. A header tab or the list's "more" tap becomes a FunctionBean with the fixed position
 * "5" and, for positions 0 and 1, a name and code. Tapping the city field posts a CityBean. A
 * delivered CityInfoBean updates the header city and banner, asks the list for data again, and
 * then removes the sticky event.
 */
package com.brarivan.glt.homepage;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.homepage.subview.TaoXinXiView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 招聘信息
 */
public class ZhaoPinXinxiActivity extends BaseFromActivity{
    @Bind(R.id.zhaibiao)
    HomeZhaopinHeader zhaibiao;
    @Bind(R.id.taoxinxi_view)
    TaoXinXiView taoXinXiView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_zhaopin_xinxi);
        ButterKnife.bind(this);
        initVew();
    }

    private void initVew(){
        taoXinXiView.hideMoreButton();
        zhaibiao.init(this);
        zhaibiao.setFinish(new HomeZhaopinHeader.CloseActivityListener() {
            @Override
            public void close() {
                mActivity.finish();
            }
        });
        zhaibiao.setItemClickListener(new HomeZhaopinHeader.ItemClickListener() {
            @Override
            public void click(int pos) {
                itemClick(pos);
            }
        });
        taoXinXiView.setClickMore(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the list's current item as the position, so "more" posts the same event as
                // the matching header tab.
                itemClick(taoXinXiView.getCurrentItem());
            }
        });

        zhaibiao.getEditCity().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BusEvents.CityBean());
            }
        });
    }

    /**
     * Only pos 0 and 1 set a name and code (010501 and 010502). Any other pos posts a bean holding
     * just position "5".
     */
    private void itemClick(int pos){
        BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
        functionBean.setPosition("5");
        if (pos ==0){
            functionBean.setName("招标信息");
            functionBean.setCode("010501");
        }else if (pos==1){
            functionBean.setName("中标信息");
            functionBean.setCode("010502");
        }
        EventBus.getDefault().post(functionBean);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateCityName(BusEvents.CityInfoBean infoBean){
        zhaibiao.setCityName(infoBean.getTvName());
        zhaibiao.getBanner();
        // The same refresh as XinXiZiXunActivity, except that the first argument is true.
        taoXinXiView.getTaoXinXi(true,"1");
        EventBus.getDefault().removeStickyEvent(infoBean);
    }


}
