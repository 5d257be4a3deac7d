package com.brarivan.glt.utils.im_adapter;

import java.util.List;

/**
 * AdapterCommon whose convert gets just the row's item. Subclasses may override
 * getItemViewType/getViewTypeCount; rows of every type use the same layout.
 */
public abstract class AdapterCommonSingleStyle<T> extends AdapterCommon<T> {

    public AdapterCommonSingleStyle(List<T> datas, int itemLayoutId) {
        super(datas, itemLayoutId);
    }

    @Override
    protected final void convert(ViewHolder holder, List<T> datas, int position) {
        convert(holder, datas.get(position));
    }

    protected abstract void convert(ViewHolder holder, T item);
}
