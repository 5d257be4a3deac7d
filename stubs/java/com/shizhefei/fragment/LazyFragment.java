/*
 * Stand-in for the shizhefei ViewPagerIndicator library's LazyFragment (com.shizhefei.fragment, not
 * served by any registry): a support Fragment whose real view is built only once the fragment is
 * shown to the user. onCreateView returns an empty container; onCreateViewLazy(Bundle) runs when the
 * fragment is visible (user-visible hint set) and resumed, and fills it through setContentView.
 * onResumeLazy / onPauseLazy follow onResume / onPause once the lazy view exists.
 */
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {
    private FrameLayout mContainer;
    private View mContentView;
    private LayoutInflater mInflater;
    private Bundle mSavedInstanceState;
    private boolean mInit;
    private boolean mResumed;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mSavedInstanceState = savedInstanceState;
        mContainer = new FrameLayout(inflater.getContext());
        mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mInit = false;
        if (getUserVisibleHint()) {
            initLazy();
        }
        return mContainer;
    }

    private void initLazy() {
        if (mInit || mContainer == null) {
            return;
        }
        mInit = true;
        onCreateViewLazy(mSavedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !mInit && mContainer != null) {
            initLazy();
            if (mResumed) {
                onResumeLazy();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        if (!mInit && getUserVisibleHint()) {
            initLazy();
        }
        if (mInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        if (mInit) {
            onPauseLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mInit = false;
        mContainer = null;
        mContentView = null;
    }

    /** Builds the fragment's real view; call setContentView here. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    /** Inflates the layout as the fragment's view (inside the container onCreateView returned). */
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = mInflater != null ? mInflater : LayoutInflater.from(getActivity());
        View view = inflater.inflate(layoutResID, mContainer, false);
        mContainer.removeAllViews();
        mContainer.addView(view);
        mContentView = view;
    }

    public View findViewById(int id) {
        return mContentView != null ? mContentView.findViewById(id) : null;
    }
}
