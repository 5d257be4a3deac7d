/*
 * A relative layout that inflates a grid layout into itself and, once init is called, fills the
 * grid with seven fixed icon-and-label entries through an AppsAdapter. The grid is looked up and
 * given its adapter only in init, so a caller must call init after construction before the grid
 * shows anything.
 */
package com.brarivan.glt.widget.keyboard.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.brarivan.glt.R;
import com.brarivan.glt.widget.keyboard.common.adapter.AppsAdapter;
import com.brarivan.glt.widget.keyboard.common.data.AppBean;

import java.util.ArrayList;

public class SimpleAppsGridView extends RelativeLayout {
    protected View view;

    public SimpleAppsGridView(Context context) {
        this(context, null);
    }

    public SimpleAppsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views to this layout, and the returned
        // root is kept so that init can find the grid.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_apps, this);
    }

    public void init() {
        GridView gv_apps = (GridView) view.findViewById(R.id.gv_apps);
        ArrayList<AppBean> mAppBeanList = new ArrayList<>();
        mAppBeanList.add(new AppBean(R.drawable.icon_photo, "图片"));
        mAppBeanList.add(new AppBean(R.drawable.icon_camera, "拍照"));
        mAppBeanList.add(new AppBean(R.drawable.icon_audio, "视频"));
        mAppBeanList.add(new AppBean(R.drawable.icon_qzone, "空间"));
        mAppBeanList.add(new AppBean(R.drawable.icon_contact, "联系人"));
        mAppBeanList.add(new AppBean(R.drawable.icon_file, "文件"));
        mAppBeanList.add(new AppBean(R.drawable.icon_loaction, "位置"));
        AppsAdapter adapter = new AppsAdapter(getContext(), mAppBeanList);
        gv_apps.setAdapter(adapter);
    }
}
