package com.brarivan.glt.utils.im_adapter;

import android.view.View;
import android.view.ViewGroup;

import com.brarivan.glt.utils.adapter.CommonAdapter;

import java.util.List;

/**
 * CommonAdapter for the chat pages: no Context needed (the list's is used), rows get the
 * im_adapter ViewHolder, and convert receives the whole list with the position.
 */
public abstract class AdapterCommon<T> extends CommonAdapter<T> {

    public AdapterCommon(List<T> datas, int itemLayoutId) {
        super(null, datas, itemLayoutId);
    }

    /**
     * Shows the given list from now on and redraws.
     */
    public void update(List<T> datas) {
        addData(datas);
    }

    @Override
    protected ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }

    @Override
    public final void convert(com.brarivan.glt.utils.adapter.ViewHolder helper, T item, int position) {
        convert((ViewHolder) helper, mDatas, position);
    }

    protected abstract void convert(ViewHolder holder, List<T> datas, int position);
}
