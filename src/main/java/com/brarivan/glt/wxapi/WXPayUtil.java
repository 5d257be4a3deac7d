package com.brarivan.glt.wxapi;

import android.net.Uri;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Reads a WeChat app payment from the order page's pay link
 * (WXConstants.PAY_ADDRESS + query): the order id and the signed PayReq fields the server put in
 * the query (appid, partnerid, prepayid, package, noncestr, timestamp, sign, optional signType).
 * Parameter names are matched without regard to case.
 */
public class WXPayUtil {

    private WXPayUtil() {
    }

    /** The order id ("orderid", or "out_trade_no"). */
    public static String getOrderId(String url) {
        String orderId = param(url, "orderid");
        return orderId != null ? orderId : param(url, "out_trade_no");
    }

    public static PayReq getParam(String url) {
        PayReq req = new PayReq();
        String appId = param(url, "appid");
        req.appId = appId != null ? appId : WXConstants.APP_ID;
        req.partnerId = param(url, "partnerid");
        req.prepayId = param(url, "prepayid");
        String pkg = param(url, "package");
        req.packageValue = pkg != null ? pkg : param(url, "packagevalue");
        req.nonceStr = param(url, "noncestr");
        req.timeStamp = param(url, "timestamp");
        req.sign = param(url, "sign");
        req.signType = param(url, "signtype");
        req.extData = getOrderId(url);
        return req;
    }

    private static String param(String url, String name) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        for (String key : uri.getQueryParameterNames()) {
            if (key.equalsIgnoreCase(name)) {
                return uri.getQueryParameter(key);
            }
        }
        return null;
    }
}
