package com.brarivan.glt.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion and screen size. The variants without a Context use the system display
 * metrics, which give the same density as the app's.
 */
public class ScreenUtil {

    public static int dp2px(Context context, int dp) {
        return toPx(context.getResources().getDisplayMetrics(), dp);
    }

    public static int dpToPx(float dp) {
        return toPx(Resources.getSystem().getDisplayMetrics(), dp);
    }

    public static int dpToPxInt(int dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static int toPx(DisplayMetrics metrics, float dp) {
        // Rounded to the nearest pixel, keeping the sign (negative margins are passed too).
        float px = dp * metrics.density;
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }
}
