package com.brarivan.glt.widget.keyboard;

import android.content.Context;

import com.brarivan.glt.widget.keyboard.common.adapter.AppsAdapter;
import com.brarivan.glt.widget.keyboard.common.data.AppBean;

import java.util.ArrayList;

/**
 * The chat screen's tool panel cells (picture, camera, location ...). It is AppsAdapter with its
 * taps handed to a KeyboardFuncListener as 1-based function numbers: the first cell is 1, the
 * second 2, and so on.
 */
public class ChattingAppsAdapter extends AppsAdapter {

    public interface KeyboardFuncListener {
        /** @param id 1-based position of the tapped function */
        void functionClick(int id);
    }

    private final KeyboardFuncListener listener;

    public ChattingAppsAdapter(Context context, ArrayList<AppBean> data, KeyboardFuncListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    protected void onFunctionClick(int position, AppBean appBean) {
        if (listener != null) {
            listener.functionClick(position + 1);
        }
    }
}
