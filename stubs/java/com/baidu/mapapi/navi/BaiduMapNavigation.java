// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi.BaiduMapNavigation): navigation is handed
// to the Baidu Map app, which is not here, so it always fails with
// BaiduMapAppNotSupportNaviException.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    private BaiduMapNavigation() {
    }

    public static boolean openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed, navigation is not available");
    }
}
