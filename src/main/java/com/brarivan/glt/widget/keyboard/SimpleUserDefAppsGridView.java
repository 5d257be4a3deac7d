/*
 * Fills the inherited apps panel's grid with three tool entries (picture, photograph and location)
 * laid out in four columns with a transparent selector. Taps on the entries are handled by a
 * ChattingAppsAdapter, which receives the listener stored by setListener.
 */
package com.brarivan.glt.widget.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

import com.brarivan.glt.R;
import com.brarivan.glt.widget.keyboard.common.data.AppBean;
import com.brarivan.glt.widget.keyboard.common.widget.SimpleAppsGridView;

import java.util.ArrayList;

public class SimpleUserDefAppsGridView extends
        SimpleAppsGridView {

    public SimpleUserDefAppsGridView(Context context) {
        super(context);
    }

    public SimpleUserDefAppsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passed to the adapter when init runs, so setListener must be called before init; setting it
     * afterwards does not reach an adapter that already exists.
     */
    private ChattingAppsAdapter.KeyboardFuncListener listener;

    public void setListener(ChattingAppsAdapter.KeyboardFuncListener listener) {
        this.listener = listener;
    }

    public void init(int isVis, int isChatGroup) {
        // view is the inherited layout root, which must already contain gv_apps.
        GridView gv_apps = (GridView) view.findViewById(R.id.gv_apps);
        gv_apps.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_apps.setNumColumns(4);
        ArrayList<AppBean> mAppBeanList = new ArrayList<>();
        mAppBeanList.add(new AppBean(R.drawable.chat_tools_image, getResources().getString(R.string.VJSP_Picture)));
        mAppBeanList.add(new AppBean(R.drawable.chat_tools_photo, getResources().getString(R.string.VJSP_Photograph)));
        mAppBeanList.add(new AppBean(R.drawable.chat_tools_address, getResources().getString(R.string.vjsp_location)));
        // A new adapter and item list are built on every call, replacing the previous adapter.
        ChattingAppsAdapter adapter = new ChattingAppsAdapter(getContext(),
                mAppBeanList, listener);
        gv_apps.setAdapter(adapter);
    }
}
