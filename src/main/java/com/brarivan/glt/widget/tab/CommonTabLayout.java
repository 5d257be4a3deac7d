/*
 * Builds a bottom tab bar in code: a horizontal row inside this frame holds one TabView per
 * entity, each taking an equal share of the width. setTabData copies the entities, and
 * notifyDataSetChanged rebuilds every tab view and then calls updateTabSelection to paint titles
 * and icons from currentTab. The badge methods find tabs by view position through tabAt, so they
 * act only on built tabs, and a rebuild replaces the views, leaving every badge hidden again. Each
 * TabView places its own badge in onLayout, relative to its icon or, when the icon is hidden, to
 * its title.
 */
package com.brarivan.glt.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivan.glt.widget.tab.listener.CustomTabEntity;
import com.brarivan.glt.widget.tab.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * The bottom tab bar: one tab per CustomTabEntity, each an icon over a title, sharing the width
 * equally. The current tab shows its selected icon and the highlight colour.
 *
 * A tap on another tab makes it current and then calls OnTabSelectListener.onTabSelect; a tap on
 * the current tab calls onTabReselect. setCurrentTab changes the tab without calling the
 * listener. A tab can carry a message badge (showMsg/hideMsg) at the top right of its icon.
 */
public class CommonTabLayout extends FrameLayout {

    private static final int TEXT_SELECT_COLOR = Color.parseColor("#E5322D");
    private static final int TEXT_UNSELECT_COLOR = Color.parseColor("#666666");
    private static final int BADGE_COLOR = Color.parseColor("#F43530");

    /**
     * The row holding the TabViews; after each rebuild its children stay index-aligned with
     * tabEntities.
     */
    private final LinearLayout tabsContainer;
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * Index of the highlighted tab; it is 0 while there are no tabs.
     */
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // White is set only when neither the XML nor the style gave a background, which super has
        // already applied.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Replaces the tabs; the current tab is kept when it still exists. */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        // The list is copied, so later changes to the caller's list show only after another
        // setTabData.
        tabEntities.clear();
        if (tabEntitys != null) {
            tabEntities.addAll(tabEntitys);
        }
        notifyDataSetChanged();
    }

    /** Rebuilds the tab views from the current data. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // An index out of range falls back to the first tab; for example, if tab 3 was current and
        // the new data has two tabs, tab 0 becomes current.
        if (currentTab >= tabEntities.size()) {
            currentTab = 0;
        }
        for (int i = 0; i < tabEntities.size(); i++) {
            TabView tab = new TabView(getContext());
            tab.title.setText(tabEntities.get(i).getTabTitle());
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For another tab, the tab becomes current before onTabSelect, so the listener
                    // already sees it through getCurrentTab; a tap on the current tab only calls
                    // onTabReselect.
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            // A width of 0 with weight 1 splits the row equally among the tabs.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        updateTabSelection();
    }

    /**
     * Paints every tab from currentTab. It reads tabEntities by child index, so it relies on the
     * row having been built from the current entity list.
     */
    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TabView tab = (TabView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabEntities.get(i);
            tab.title.setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            // When a tab has no icon for its state, the image is hidden and the badge then anchors
            // to the title.
            int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            if (icon != 0) {
                tab.icon.setImageResource(icon);
                tab.icon.setVisibility(VISIBLE);
            } else {
                tab.icon.setVisibility(GONE);
            }
            // Marks the tab view as selected; as a ViewGroup it passes this state on to its
            // children as well.
            tab.setSelected(selected);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Makes position the current tab without calling the listener. */
    public void setCurrentTab(int position) {
        // Positions outside the tab list are ignored, and the current tab stays unchanged.
        if (position < 0 || position >= tabEntities.size()) {
            return;
        }
        currentTab = position;
        updateTabSelection();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabEntities.size();
    }

    /**
     * Looks up built views rather than entities, and returns null for any position without a view.
     */
    private TabView tabAt(int position) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return null;
        }
        return (TabView) tabsContainer.getChildAt(position);
    }

    /**
     * Shows the badge of a tab: the number (above 99 as "99+"), or a plain dot when num is 0 or
     * less.
     */
    public void showMsg(int position, int num) {
        TabView tab = tabAt(position);
        if (tab == null) {
            return;
        }
        TextView badge = tab.badge;
        ViewGroup.LayoutParams lp = badge.getLayoutParams();
        // A count of 0 or less shows an 8dp dot with no text. A positive count shows a 16dp-high
        // pill as wide as its text; for example, 7 shows "7" and 150 shows "99+".
        if (num <= 0) {
            badge.setText("");
            badge.setPadding(0, 0, 0, 0);
            lp.width = dp(8);
            lp.height = dp(8);
        } else {
            badge.setText(num > 99 ? "99+" : String.valueOf(num));
            badge.setPadding(dp(4), 0, dp(4), 0);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = dp(16);
        }
        // The layout params are set back so that the size change takes effect.
        badge.setLayoutParams(lp);
        badge.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        TabView tab = tabAt(position);
        if (tab != null) {
            tab.badge.setVisibility(GONE);
        }
    }

    /** The title view of a tab (null for a bad position). */
    public TextView getTitleView(int position) {
        TabView tab = tabAt(position);
        return tab == null ? null : tab.title;
    }

    /** The badge view of a tab (null for a bad position). */
    public TextView getMsgView(int position) {
        TabView tab = tabAt(position);
        return tab == null ? null : tab.badge;
    }

    /**
     * Moves a tab's badge: leftPadding (dp) from the right edge of the icon, bottomPadding (dp)
     * upwards from the top of the icon.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TabView tab = tabAt(position);
        if (tab != null) {
            // The offsets are stored in pixels, and TabView.onLayout applies the new place after
            // requestLayout.
            tab.badgeLeft = dp(leftPadding);
            tab.badgeUp = dp(bottomPadding);
            tab.requestLayout();
        }
    }

    /** One tab: icon over title, with a badge placed relative to the icon. */
    private class TabView extends FrameLayout {
        final ImageView icon;
        final TextView title;
        final TextView badge;
        final LinearLayout content;
        /**
         * Horizontal offset in pixels from the anchor's right edge to the badge's left edge;
         * negative values make the badge overlap the icon.
         */
        int badgeLeft;
        /**
         * Number of pixels the badge is raised above the anchor's top.
         */
        int badgeUp;

        TabView(Context context) {
            super(context);
            content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            content.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setSingleLine(true);
            title.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLp.topMargin = dp(2);
            content.addView(title, titleLp);
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            badge = new TextView(context);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(16));
            badge.setIncludeFontPadding(false);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(BADGE_COLOR);
            bg.setCornerRadius(dp(8));
            badge.setBackground(bg);
            badge.setVisibility(GONE);
            // The badge is 16dp high by default, and showMsg changes its size for each count.
            addView(badge, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(16)));
            // By default the badge overlaps the icon's right edge by 6dp and sits 2dp above its
            // top.
            badgeLeft = -dp(6);
            badgeUp = dp(2);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The frame places content and badge first; the badge is then moved to its real spot.
            super.onLayout(changed, left, top, right, bottom);
            if (badge.getVisibility() == GONE) {
                return;
            }
            View anchor = icon.getVisibility() == VISIBLE ? icon : title;
            // The anchor's coordinates are relative to content, so content's offset is added to
            // get coordinates within this tab.
            int x = content.getLeft() + anchor.getRight() + badgeLeft;
            int y = content.getTop() + anchor.getTop() - badgeUp;
            int w = badge.getMeasuredWidth();
            int h = badge.getMeasuredHeight();
            // Keeps the badge inside the tab. For example, at density 3 an icon right edge of 110
            // and a badgeLeft of −18 give x 92, but with a tab width of 120 and a badge width of
            // 48, x is clamped to 72; y is kept at 0 or more so the badge never rises above the
            // tab's top.
            x = Math.max(0, Math.min(x, getWidth() - w));
            y = Math.max(0, y);
            badge.layout(x, y, x + w, y + h);
        }
    }
}
