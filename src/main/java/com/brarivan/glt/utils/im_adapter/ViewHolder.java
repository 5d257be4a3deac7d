/*
 * Adds chainable setters to the shared row holder; each finds its child through the cached getView
 * and returns this, so the calls can be strung together.
 */
package com.brarivan.glt.utils.im_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The list row holder of utils.adapter with setters for text, visibility and images by view id.
 */
public class ViewHolder extends com.brarivan.glt.utils.adapter.ViewHolder {

    protected ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        super(context, parent, layoutId, position);
    }

    /**
     * Hides the parent's get so the chat adapters receive this subclass; a recycled row whose tag
     * is only the base holder fails the instanceof test and is inflated anew instead of reused.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
        return new ViewHolder(context, parent, layoutId, position);
    }

    public ViewHolder setText(int viewId, String text) {
        // getView casts to the receiving type, so an id that is not a TextView fails here with a
        // ClassCastException.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * VISIBLE when visible is true, GONE otherwise.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
