// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException).
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
