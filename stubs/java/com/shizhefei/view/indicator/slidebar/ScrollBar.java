/*
 * Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator, not served by
 * any registry): the bar drawn under the selected tab.
 */
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface ScrollBar {

    /** The bar's width for a tab of the given width. */
    int getWidth(int tabWidth);

    /** The bar's height for a tab of the given height. */
    int getHeight(int tabHeight);

    /** Draws the bar into bounds (already sized by getWidth/getHeight, at the tab's bottom). */
    void draw(Canvas canvas, Rect bounds);
}
