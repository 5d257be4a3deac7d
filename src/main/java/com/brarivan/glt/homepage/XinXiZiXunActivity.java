/*
 * Screen that wires a header view, which has a city field and item callbacks, to a list view, and
 * turns each tap into an EventBus event. onCreate sets the layout, binds the two views and only
 * then runs initVew, which dereferences both fields. A tab tap or the list's "more" tap maps a
 * position from 0 to 4 onto a FunctionBean with the fixed position "6". Tapping the city field
 * posts a CityBean request. When a CityInfoBean is delivered on the main thread, the header takes
 * the new city name and banner, the list is asked for data again, and the sticky event is removed.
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
 * 信息资讯
 */

public class XinXiZiXunActivity extends BaseFromActivity{
    @Bind(R.id.zhaibiao)
    HomeZhaopinHeader zhaibiao;
    @Bind(R.id.taoxinxi_view)
    TaoXinXiView taoXinXiView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_xinxi_zixun);
        // Binding must come before initVew, which calls methods on both bound fields.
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
                // The "more" tap reuses the tab mapping with the list's current item, so current
                // item 2 posts the same event as header tab 2.
                itemClick(taoXinXiView.getCurrentItem());
            }
        });

        taoXinXiView.setClickMore(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * An if-chain fills name and code, e.g. pos 3 gives 协会会刊 with code 010607. A pos outside 0 to
     * 4 still posts a bean, carrying only position "6".
     */
    private void itemClick(int pos){
        BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
        functionBean.setPosition("6");
        if (pos ==0){
            functionBean.setName("资讯资料");
            functionBean.setCode("010601");
        }else if (pos==1){
            functionBean.setName("协会概况");
            functionBean.setCode("010605");
        }else if (pos==2){
            functionBean.setName("通知公告");
            functionBean.setCode("010606");
        }else if (pos==3){
            functionBean.setName("协会会刊");
            functionBean.setCode("010607");
        }else if (pos==4){
            functionBean.setName("行业动态");
            functionBean.setCode("010604");
        }
        EventBus.getDefault().post(functionBean);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateCityName(BusEvents.CityInfoBean infoBean){
        zhaibiao.setCityName(infoBean.getTvName());
        zhaibiao.getBanner();
        taoXinXiView.getTaoXinXi(false,"1");
        // Removing the sticky event after handling keeps the same city result from being delivered
        // again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(infoBean);
    }


}
