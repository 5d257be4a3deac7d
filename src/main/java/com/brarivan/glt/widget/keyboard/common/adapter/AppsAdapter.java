/*
 * Builds the tool panel's grid cells in code, with no layout file. getView creates a vertical cell
 * once, a 56dp icon tile over a name label, and keeps both views in a ViewHolder stored as the
 * cell's tag. On every bind it refills them from the AppBean at that position and sets a fresh
 * click listener that passes the position and bean to onFunctionClick, the hook subclasses
 * override. The adapter holds its own list, filled once in the constructor, so it shows the items
 * given then.
 */
package com.brarivan.glt.widget.keyboard.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivan.glt.widget.keyboard.common.data.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the chat keyboard's tool panel: each function as its icon on a light rounded tile
 * with its name below. A tap on a cell goes to {@link #onFunctionClick(int, AppBean)}, which does
 * nothing here; ChattingAppsAdapter hands it on to the chat screen.
 */
public class AppsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter's own list. The constructor copies the caller's items into it, so later changes
     * to the caller's list do not reach the grid; a null list leaves it empty and getCount at 0.
     */
    private final List<AppBean> data = new ArrayList<>();

    public AppsAdapter(Context context, ArrayList<AppBean> data) {
        this.context = context;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AppBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, since AppBean carries no id of its own.
        return position;
    }

    /**
     * Converts dp to pixels for this screen, truncating toward zero; for example, 56dp at density
     * 3.0 gives 168px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is built only when no recycled view is offered; a recycled view already carries
        // its ViewHolder in its tag.
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(0, dp(10), 0, dp(6));
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            holder = new ViewHolder();
            holder.icon = new ImageView(context);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int pad = dp(12);
            holder.icon.setPadding(pad, pad, pad, pad);
            GradientDrawable tile = new GradientDrawable();
            tile.setColor(Color.WHITE);
            // The stroke width 1 is in raw pixels, unlike the dp sizes around it.
            tile.setStroke(1, Color.parseColor("#E0E0E0"));
            tile.setCornerRadius(dp(8));
            holder.icon.setBackground(tile);
            cell.addView(holder.icon, new LinearLayout.LayoutParams(dp(56), dp(56)));

            holder.name = new TextView(context);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.name.setTextColor(Color.parseColor("#666666"));
            holder.name.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLp.topMargin = dp(6);
            cell.addView(holder.name, nameLp);

            convertView = cell;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AppBean appBean = data.get(position);
        // An icon of 0 clears the image, so a recycled cell does not keep the previous item's
        // icon.
        if (appBean.getIcon() != 0) {
            holder.icon.setImageResource(appBean.getIcon());
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.name.setText(appBean.getFuncName());
        // The listener is replaced on every bind, so a recycled cell reports its current position
        // and bean rather than those of the item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFunctionClick(position, appBean);
            }
        });
        return convertView;
    }

    /**
     * Called when a cell is tapped.
     *
     * @param position 0-based cell position
     */
    protected void onFunctionClick(int position, AppBean appBean) {
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
