/*
 * Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator, not served by
 * any registry): a row of tabs with one selected tab.
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public interface Indicator {

    /** Called when the user selects a tab (by clicking it). */
    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Supplies the tab views. */
    abstract class IndicatorAdapter {
        private final List<Runnable> mObservers = new ArrayList<Runnable>();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        /** Rebuilds the tabs from the adapter. */
        public void notifyDataSetChanged() {
            for (Runnable r : new ArrayList<Runnable>(mObservers)) {
                r.run();
            }
        }

        void registerObserver(Runnable observer) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }

        void unregisterObserver(Runnable observer) {
            mObservers.remove(observer);
        }
    }

    void setAdapter(IndicatorAdapter adapter);

    IndicatorAdapter getIndicatorAdapter();

    void setOnItemSelectListener(OnItemSelectedListener listener);

    OnItemSelectedListener getOnItemSelectListener();

    /** Selects a tab without calling the OnItemSelectedListener. */
    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    /** Moves the selection bar part of the way from tab position towards the next tab. */
    void onPageScrolled(int position, float positionOffset);
}
