package com.brarivan.glt.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Hands a destination to the Baidu Maps app for driving navigation.
 */
public class MapUtils {

    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    /**
     * Opens Baidu Maps with a driving route from the current position to lat/lon (BD-09
     * coordinates, as the app's map uses). Shows a toast when the app is not installed.
     */
    public static void startNaviBaidu(Activity activity, String lat, String lon) {
        Uri uri = Uri.parse("baidumap://map/direction?destination=latlng:" + lat + "," + lon
                + "|name:" + Uri.encode("我的目的地") + "&coord_type=bd09ll&mode=driving&src="
                + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(BAIDU_MAP_PACKAGE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }
}
