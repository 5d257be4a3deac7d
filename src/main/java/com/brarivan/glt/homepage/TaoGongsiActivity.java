/*
 * Shows a common header set up with 4 above a TaoGongsiView. A header item click and the view's
 * more click both post a FunctionBean with position "4" on the default EventBus, and the header's
 * close callback finishes the activity.
 */
package com.brarivan.glt.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.homepage.subview.TaoGongsiView;

import de.greenrobot.event.EventBus;

public class TaoGongsiActivity extends BaseFromActivity {

    @Bind(R.id.headercomm)
    HomeCommonHeader headercomm;
    @Bind(R.id.taogongsi_view)
    TaoGongsiView taogongsiView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_gongsi);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout, and initView relies on the fields being set.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        headercomm = (HomeCommonHeader) findViewById(R.id.headercomm);
        headercomm.init(this, 4);
        headercomm.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });
        headercomm.finish(new HomeCommonHeader.CloseListerer() {
            @Override
            public void close() {
                finish();
            }
        });
        taogongsiView.setClickMore(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(taogongsiView.getCurrentItem());
            }
        });
        taogongsiView.hideMoreButton();
    }

    /**
     * pos indexes the header's button list, so the view's current item must line up with that
     * list; name and code are read from the entry at that index.
     */
    private void itemClick(int pos) {
        BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
        functionBean.setPosition("4");
        functionBean.setName(headercomm.getButtonBeen().get(pos).getName());
        functionBean.setCode(headercomm.getButtonBeen().get(pos).getCode());
        EventBus.getDefault().post(functionBean);
    }
}
