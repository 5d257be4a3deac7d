/*
 * Lazy-loading counterpart of BaseFragment. It caches the host as a BaseFromActivity when the lazy
 * view is created, and it registers with EventBus when the view is created, swallowing any
 * registration failure. In onDestroyView it unregisters only if registration succeeded, and it
 * does so before the superclass tears the view down.
 */
package com.brarivan.glt.common;

import android.os.Bundle;
import android.view.View;

import com.shizhefei.fragment.LazyFragment;

import de.greenrobot.event.EventBus;

/**
 * Fragment基类
 */
public class BaseLazyFragment extends LazyFragment {

    public BaseFromActivity mActivity;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // mActivity is set here rather than in onCreate, so it stays null until this callback
        // runs.
        mActivity = (BaseFromActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 尝试注册eventBus
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The check skips unregistering when the registration in onViewCreated failed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();

    }
}
