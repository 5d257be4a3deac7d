package com.brarivan.glt.utils;

import android.content.Context;

/**
 * Same conversion as ScreenUtil, which it hands on to.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return ScreenUtil.toPx(context.getResources().getDisplayMetrics(), dpValue);
    }
}
