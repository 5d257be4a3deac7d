package com.brarivan.glt.widget.swipemenulistview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed when a list row is swiped aside. A SwipeMenuCreator fills one menu per
 * row view type through addMenuItem; the items keep the order they were added in.
 */
public class SwipeMenu {

    private final Context context;
    private final List<View> menuItems = new ArrayList<>();
    private int viewType;

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(View item) {
        menuItems.add(item);
    }

    public void removeMenuItem(View item) {
        menuItems.remove(item);
    }

    public List<View> getMenuItems() {
        return menuItems;
    }

    public View getMenuItem(int index) {
        return menuItems.get(index);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
