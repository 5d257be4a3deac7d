/*
 * Static WeChat payment settings: the app id, the merchant key, and the order and callback URLs.
 */
package com.brarivan.glt.wxapi;

/**
 * 微信相关常量
 */
public class WXConstants {
    public static String APP_ID = "YOUR_WX_APP_ID";
    // 商户key
    public static String API_KEY = "YOUR_WX_API_KEY";
    // 下单地址
    public static String PAY_ADDRESS = "http://pay.example/wxPay/wxapppay?";
    public static String BACK_ADDRESS = "http://pay.example/wxPay/wxPayCallback?orderid=";//微信支付回调地址
}
