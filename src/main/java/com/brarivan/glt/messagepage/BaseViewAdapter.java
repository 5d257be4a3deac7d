package com.brarivan.glt.messagepage;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters whose rows keep their child views in a holder, stored as the row
 * view's tag (ChatAdapter.ChatViewHolder).
 */
public abstract class BaseViewAdapter extends BaseAdapter {

    /**
     * The views of one row; subclasses add the fields.
     */
    public static class AbsViewHolder {
    }
}
