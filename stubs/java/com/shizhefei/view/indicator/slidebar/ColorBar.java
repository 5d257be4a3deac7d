/*
 * Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator, not served by
 * any registry): a ScrollBar that is a plain coloured strip.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ColorBar implements ScrollBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHeight;
    private int mWidth;

    public ColorBar(Context context, int color, int height) {
        mPaint.setColor(color);
        mHeight = height;
    }

    /** A width of 0 (the default) makes the bar as wide as the tab. */
    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public int getWidth(int tabWidth) {
        return mWidth == 0 ? tabWidth : Math.min(mWidth, tabWidth);
    }

    @Override
    public int getHeight(int tabHeight) {
        return mHeight == 0 ? tabHeight : Math.min(mHeight, tabHeight);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        canvas.drawRect(bounds, mPaint);
    }
}
