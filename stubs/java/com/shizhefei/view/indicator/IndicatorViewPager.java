/*
 * Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator, not served by
 * any registry): ties an Indicator (the tabs) to a ViewPager (the pages). A tab click shows its
 * page; a page change selects its tab and calls the OnIndicatorPageChangeListener.
 */
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {

    /** Called when the shown page changes, whether by swipe, by tab click or by setCurrentItem. */
    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /** Supplies both the tab views and the pages. */
    public interface IndicatorPagerAdapter {
        PagerAdapter getPagerAdapter();

        Indicator.IndicatorAdapter getIndicatorAdapter();

        void notifyDataSetChanged();
    }

    /** An IndicatorPagerAdapter whose pages are fragments. */
    public static abstract class IndicatorFragmentPagerAdapter implements IndicatorPagerAdapter {
        private final FragmentPagerAdapter mPagerAdapter;
        private final Indicator.IndicatorAdapter mIndicatorAdapter = new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return IndicatorFragmentPagerAdapter.this.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getViewForTab(position, convertView, parent);
            }
        };

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            mPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public int getItemPosition(Object object) {
                    return IndicatorFragmentPagerAdapter.this.getItemPosition(object);
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /** As PagerAdapter.getItemPosition: POSITION_UNCHANGED unless overridden. */
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        @Override
        public PagerAdapter getPagerAdapter() {
            return mPagerAdapter;
        }

        @Override
        public Indicator.IndicatorAdapter getIndicatorAdapter() {
            return mIndicatorAdapter;
        }

        @Override
        public void notifyDataSetChanged() {
            mIndicatorAdapter.notifyDataSetChanged();
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    private final Indicator mIndicator;
    private final ViewPager mViewPager;
    private OnIndicatorPageChangeListener mPageChangeListener;
    /** The page shown before the current one changed. */
    private int mCurrentPage;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        mIndicator = indicator;
        mViewPager = viewPager;
        mCurrentPage = viewPager.getCurrentItem();
        final Indicator.OnItemSelectedListener previous = indicator.getOnItemSelectListener();
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                mViewPager.setCurrentItem(select, false);
                if (previous != null) {
                    previous.onItemSelected(selectItemView, select, preSelect);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                int pre = mCurrentPage;
                mCurrentPage = position;
                mIndicator.setCurrentItem(position, true);
                if (mPageChangeListener != null) {
                    mPageChangeListener.onIndicatorPageChange(pre, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        mViewPager.setAdapter(adapter.getPagerAdapter());
        mIndicator.setAdapter(adapter.getIndicatorAdapter());
        mCurrentPage = mViewPager.getCurrentItem();
        mIndicator.setCurrentItem(mCurrentPage, false);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }
}
