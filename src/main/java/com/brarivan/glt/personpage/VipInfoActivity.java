/*
 * Shows the user's VIP member status and hosts a WebView whose pages drive renewal and payment.
 * onCreate reads a type and a URL from the intent: type 1 loads that URL at once, and any other
 * type posts a FunctionBean and loads a page only when a URLBean event reaches onEvent. The
 * WebView client catches WeChat and Alipay payment URLs, hands them to the native SDKs, and
 * afterwards loads a result page; page scripts call startFunction through the "wst" bridge to open
 * native screens. searchHttpData fills the expiry line, and isLixf with dqUrl lets back leave the
 * renewal page instead of closing the screen.
 */
package com.brarivan.glt.personpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.alipay.AlipayManager;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanPeopleInfo;
import com.brarivan.glt.bean.BeanWeb;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.database.DBFriend;
import com.brarivan.glt.freindpage.ContactsInfoActivity;
import com.brarivan.glt.homepage.MapDetailsActivity;
import com.brarivan.glt.homepage.VideoActivity;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.login.LoginActivity;
import com.brarivan.glt.messagepage.ChatActivity;
import com.brarivan.glt.messagepage.ProejctQianDaoListActivity;
import com.brarivan.glt.publishpage.QianDaoActivity;
import com.brarivan.glt.utils.AppManager;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.utils.UIUtils;
import com.brarivan.glt.widget.CustomTextDialog;
import com.brarivan.glt.wxapi.WXConstants;
import com.brarivan.glt.wxapi.WXPayUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

public class VipInfoActivity extends BaseFromActivity implements View.OnClickListener {

    /**
     * Intent extra key for an int mode: 1 loads Key_Url directly, and any other value, including
     * the -1 default when the extra is missing, goes through the EventBus path in initView.
     */
    public static final String Key_Type = "Key_Type";
    /**
     * Intent extra key for the page URL; initView only reads it when Key_Type is 1.
     */
    public static final String Key_Url = "Key_Url";



    @Bind(R.id.miv_header)
    RoundedImageView mivHeader;
    @Bind(R.id.mtv_name)
    TextView mtvName;
    @Bind(R.id.mtv_date)
    TextView mtvDate;
    @Bind(R.id.button_xufei)
    Button buttonXufei;
    @Bind(R.id.webview)
    WebView webview;

    String s;
    int type;
    String urls;

    /**
     * True while the renewal page opened by buttonXufei is showing. The title back button and the
     * hardware back key then reload dqUrl and show the button again instead of finishing.
     */
    public boolean isLixf = false;

    /**
     * Last URL passed to initWebView. Opening the renewal page does not change it, so it is the
     * page to return to.
     */
    String dqUrl;

    /**
     * Order id taken from the last WeChat payment URL; onWXPayFinish appends it to the return
     * address, so it stays null until a WeChat payment starts here.
     */
    public String WXorderId;

    private BeanWeb bean;
    private BeanWeb.BeanwebUser beanwebUser;
    private BeanWeb beanWeb;
    /**
     * Created once per activity from the application context with a null app id; the WeChat branch
     * of shouldOverrideUrlLoading sends payment requests through it.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(MyApplication.getmInstance(), null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_info);
        ButterKnife.bind(this);
        // Falls back to -1 when the extra is absent, and initView treats that like any type other
        // than 1.
        type = getIntent().getIntExtra(Key_Type, -1);
        urls = getIntent().getStringExtra(Key_Url);
        getIntent().getStringExtra("fen");
        // Same handling as the back key in onKeyDown, so both back paths behave alike.
        setLeftButtonOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLixf) {
                    isLixf = false;
                    webview.loadUrl(dqUrl);
                    buttonXufei.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }

            }
        });
        setLeftButtonBackground(R.drawable.back_vip);
        setFormTitle("VIP会员");
        setFormTitleColor(getResources().getColor(R.color.textcolor_D8b58c));

        resultunifiedorder=new HashMap<String,String>();
        initView();
        // Loads the VIP status straight away; true is passed on to the base class's
        // searchHttpData.
        searchHttpData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the name and avatar reflect changes made on other screens;
        // Glide shows header_default until the image arrives.
        mtvName.setText(PersonCenter.getInstance(mActivity).getUserName());
        Glide.with(mActivity).load(PersonCenter.getInstance(mActivity).getHeadpic())
                .placeholder(R.drawable.header_default)
                .into(mivHeader);
        if (PersonCenter.getInstance(mActivity).getBeanUserInfo()!= null){
        }
    }

    private void initView() {
        mivHeader.setRoundedType(RoundedImageView.RoundedImageType.Oval);
        buttonXufei.setOnClickListener(this);
        // For any type other than 1, this posts a FunctionBean with position "9" and code
        // "050701", and the WebView stays empty until a URLBean event arrives.
        if (type != 1){
            BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
            functionBean.setPosition("9");
            functionBean.setName("VIP会员");
            functionBean.setCode("050701");
            EventBus.getDefault().post(functionBean);
        }else {
            // Type 1 shows the given page and hides the renewal button.
            initWebView(urls);
            buttonXufei.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_xufei:
                // Takes the renewal URL from PersonCenter's entry for "050702". It replaces the
                // current page without touching dqUrl, which back then reloads.
                String url = PersonCenter.getInstance(mActivity).getURL("050702").getUrl();
                isLixf = true;
                webview.loadUrl(url);
                buttonXufei.setVisibility(View.GONE);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(BusEvents.URLBean bean) {
        // Empty URLs are ignored. The event is removed from EventBus's sticky store in both cases,
        // so it is not delivered again on a later registration.
        if (StringUtils.isNotEmpty(bean.getUrl())) {
            initWebView(bean.getUrl());
        }
        EventBus.getDefault().removeStickyEvent(bean);
    }

    /**
     * 初始化webview
     */
    private void initWebView(final String url) {

        // Recorded before loading so that back from the renewal page, onEventJS and onKeyDown can
        // reload it.
        dqUrl =url;


        initWebViewSettings();

        // Cookies are set before loadUrl so the first request already carries the gczl_Sign token
        // and the city code.
        synCookies(this, url, "gczl_Sign=" + MyApplication.getmInstance().getToken());
        synCookies(this, url, "cityCode=" + MyApplication.getmInstance().getCityCode());
        webview.loadUrl(url);
        // Exposes this activity's @JavascriptInterface methods to page scripts as the object
        // "wst", so a page calls wst.startFunction(json).
        webview.addJavascriptInterface(this, "wst");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // WeChat payment URL: navigation stops, and WXPayUtil takes the order id and
                // builds a PayReq from the URL. The request goes to the WeChat app, and the
                // outcome comes back as a WXPayBean event to onWXPayFinish.
                if (url.contains(WXConstants.PAY_ADDRESS)) {
                    webview.stopLoading();
                    WXorderId = WXPayUtil.getOrderId(url);
                    req = WXPayUtil.getParam(url);
                    msgApi.sendReq(req);
                } else if (url.contains("https://mapi.alipay.com/gateway.do")) {
                    webview.stopLoading();
                    // The "?" is put in a character class because split takes a regular
                    // expression. For example, "base?a=1&out_trade_no=7" gives strurl[1] =
                    // "a=1&out_trade_no=7".
                    String[] strurl = url.split("[?]");
                    String[] strarray= strurl[1].split("&");
                    for (int i=0;i<strarray.length;i++ )
                    {
                        System.out.println("VJSP-------"+strarray[i]);
                        // Each "key=value" pair goes into parmsMap, and a key with no '=' maps to
                        // "". After each put the map is scanned and out_trade_no takes the value
                        // under "out_trade_no". For example, "out_trade_no=7" yields out_trade_no
                        // = "7".
                        String[] srt=strarray[i].split("=");
                        for (int j=0;j<srt.length;j++) {
                            System.out.println("VJSP=======" + srt[j]);
                            parmsMap.put(srt[0], srt.length > 1 ? srt[1] : "");
                            //out_trade_no
                            for (Map.Entry<String, String> entry : parmsMap.entrySet()) {
                                String mapKey = entry.getKey();
                                String mapValue = entry.getValue();
                                if (entry.getKey().equals("out_trade_no")) {
                                    out_trade_no = entry.getValue();
                                }
                            }
                        }
                    }

                    AlipayManager.getInstance().pay(mActivity, strurl[1], new AlipayManager.AlipayManagerListener() {
                        @Override
                        public void onAlipayFinish(AlipayManager.AlipayStatus payStatus, String payMsg) {
                            // A waiting status is treated like success: the result page loads with
                            // payflag=0, a JFupDate event is posted and the VIP status is
                            // refreshed. Any other status only loads the page with payflag=1. The
                            // order number is appended directly to the URL configured under
                            // "9997", for example base + "7" + "&payflag=0".
                            if (payStatus == AlipayManager.AlipayStatus.AlipaySuccess
                                    || payStatus == AlipayManager.AlipayStatus.AlipayWaiting) {
                                ToastUtils.getInstanc(mActivity).showToast("成功");
                                String paySussecc = PersonCenter.getInstance(mActivity).getURL("9997").getUrl();
                                paySussecc = paySussecc + out_trade_no + "&payflag=0";
                                webview.loadUrl(paySussecc);
                                EventBus.getDefault().post(new BusEvents.JFupDate());
                                searchHttpData(true);
                            } else {
                                ToastUtils.getInstanc(mActivity).showToast("失败");
                                String paySussecc = PersonCenter.getInstance(mActivity).getURL("9997").getUrl();
                                paySussecc = paySussecc + out_trade_no + "&payflag=1";
                                webview.loadUrl(paySussecc);
                            }
                        }
                    });
                } else {
                    // Every other URL loads in the same WebView; returning true below tells the
                    // WebView not to load it a second time itself.
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

    }
    /**
     * Built by the WeChat branch of shouldOverrideUrlLoading and sent straight away.
     */
    private PayReq req;
    private Map<String,String> resultunifiedorder;
    private String out_trade_no;
        /**
         * A field, so pairs from every Alipay URL parsed in this activity accumulate, and a later
         * URL overwrites keys it shares with an earlier one.
         */
        private Map<String,String> parmsMap = new HashMap<String, String>();

    /**
     * javascript回调方法
     */
    @JavascriptInterface
    public void startFunction(String p) {
        // The WebView calls bridge methods off the UI thread, which is why dialogs are posted with
        // runOnUiThread. The JSON argument is parsed into BeanWeb and dispatched on its code. Any
        // exception, such as malformed JSON, a null code or a missing opt payload, is printed and
        // the call does nothing else.
        LogUtil.i("ssss", "startFunction + " + p);
        try {
            beanWeb = JSON.parseObject(p, BeanWeb.class);
            // Code "1011" needs a login. The opt payload's userId is looked up in DBFriend: an
            // unknown user gets a dialog whose confirm button opens ContactsInfoActivity, and a
            // known friend opens a one-to-one ChatActivity addressed by the friend's jid.
            if (beanWeb.getCode().equals("1011")) {

                if (PersonCenter.getInstance(mActivity).isLogin()) {
                    final BeanWeb.BeanwebUser tUserid = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);
                    DBFriend dbFriend = DBFriend.selectFriend(tUserid.userId);

                    if (dbFriend == null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
                        customTextDialog.show();
                        customTextDialog.setContext("添加好友");
                        customTextDialog.setLeftBtnTxt("取消")
                                .setLeftBtnListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        customTextDialog.dismiss();
                                    }
                                });
                        customTextDialog.setRightBtnTxt("确定")
                                .setRightBtnListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BeanPeopleInfo.BeanUserList beanUserList = new BeanPeopleInfo.BeanUserList();
                                        beanUserList.setUserId(tUserid.userId);
                                        Intent intent = new Intent(mActivity, ContactsInfoActivity.class);
                                        intent.putExtra("beanUserList", beanUserList);
                                        startActivity(intent);
                                        customTextDialog.dismiss();
                                    }
                                });
                        customTextDialog.showLeftBtn();
                            }
                        });
                    } else {
                        Intent intent = new Intent(VipInfoActivity.this, ChatActivity.class);
                        intent.putExtra(ChatActivity.PARAM_CHAT_TYPE, ChatActivity.ChatType.CHAT_TYPE_NORMAL);
                        intent.putExtra(ChatActivity.PARAM_TITLE, dbFriend.name);
                        intent.putExtra("user", dbFriend.jid);
                        startActivity(intent);
                    }
                }else {
                    // Not logged in: only the login prompt is shown.
                    UIUtils.showLoginDialog(mActivity);
                }

            } else if (beanWeb.getCode().equals("1008")) {
                BeanWeb.BeanwebUser beanwebUser = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);
                Intent intent = new Intent(VipInfoActivity.this, ChatActivity.class);
                intent.putExtra(ChatActivity.PARAM_CHAT_TYPE, ChatActivity.ChatType.CHAT_TYPE_ROOM);
                intent.putExtra(ChatActivity.PARAM_ROOMID, beanwebUser.projectId);
                intent.putExtra(ChatActivity.PARAM_TITLE, beanwebUser.projectname);
                startActivity(intent);
            } else if (beanWeb.getCode().equals("1001")) {
                BeanWeb.BeanwebUser beanwebUser = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);
                Intent intent = new Intent(VipInfoActivity.this, QianDaoActivity.class);
                intent.putExtra("projectId", beanwebUser.projectId);
                intent.putExtra("projectname", beanwebUser.projectname);
                intent.putExtra("postion", beanwebUser.postion);
                startActivity(intent);
            } else if (beanWeb.getCode().equals("3000")) {
                // stopLoading is posted to the WebView's thread because this method runs on the
                // bridge thread. VideoActivity then opens.
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        webview.stopLoading();
                    }
                });
                Intent intent = new Intent(VipInfoActivity.this, VideoActivity.class);
                startActivity(intent);
            } else if (beanWeb.getCode().equals("1000")) {
                // Code "1000" opens the map only when a latitude is present; the longitude is
                // passed as is.
                if (!StringUtils.isEmpty(beanWeb.getLat())) {
                    Intent mapInt = new Intent(mActivity, MapDetailsActivity.class);
                    mapInt.putExtra(MapDetailsActivity.Key_Lat, beanWeb.getLat());
                    mapInt.putExtra(MapDetailsActivity.Key_Lon, beanWeb.getLon());
                    startActivity(mapInt);
                }
            } else if (beanWeb.getCode().equals("1004")){
                // Code "1004" posts upDateJS, the event this activity handles in onEventJS.
                EventBus.getDefault().post(new BusEvents.upDateJS());
            }else if (beanWeb.getCode().equals("1009")){
                BeanWeb.BeanwebUser beanwebUser = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);
                Intent mapInt = new Intent(mActivity, ProejctQianDaoListActivity.class);
                mapInt.putExtra("projectId",beanwebUser.projectId);
                mapInt.putExtra("projectname",beanwebUser.projectname);
                startActivity(mapInt);

            }else if (beanWeb.getCode().equals("1015")){
                // Code "1015" shows a login-required dialog, and its confirm button opens
                // LoginActivity with extras web=1 and mode "1".
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
                customTextDialog.show();
                customTextDialog.setTitleContext("请登录");
                customTextDialog.setContext("该模块需要先登录在使用!");
                customTextDialog.setRightBtnTxt("确定")
                        .setRightBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, LoginActivity.class);
                                intent.putExtra("web", 1);
                                intent.putExtra("mode", "1");
                                startActivity(intent);
                                customTextDialog.dismiss();
                            }
                        });
                customTextDialog.setLeftBtnTxt("取消")
                        .setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customTextDialog.dismiss();
                            }
                        });
                customTextDialog.showLeftBtn();
                    }
                });
            } else if (beanWeb.getCode().equals("1016")){
                // Code "1016" finishes every activity except the top one and posts JFupDate. Codes
                // not listed here are ignored.
                AppManager.getAppManager().finishAllWithoutTop();
                EventBus.getDefault().post(new BusEvents.JFupDate());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Back is always consumed here: it leaves the renewal page by reloading dqUrl, or else
        // finishes. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLixf) {
                isLixf = false;
                webview.loadUrl(dqUrl);
                buttonXufei.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
            return true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }


    /**
     * 同步cookie
     */
    public void synCookies(Context context, String url, String cookie) {
        // The cookie is stored under UrlManager.CookiesMainUrl with domain and path attributes
        // appended, so "cityCode=X" becomes "cityCode=X; domain=" + CookiesDomain + "; path=\".
        // sync flushes it before the page requests it. Any exception is swallowed, and the page
        // then loads without that cookie.
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String newCoockie = cookie + "; domain=" + UrlManager.CookiesDomain + "; path=\\";
            cookieManager.setCookie(UrlManager.CookiesMainUrl, newCoockie);
            cookieManager.setCookie(newCoockie, cookie);
            CookieSyncManager.getInstance().sync();
        } catch (Exception ex) {
        }
    }

    private void initWebViewSettings() {

        // setAcceptThirdPartyCookies is per WebView and exists only from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
        }
        CookieSyncManager.getInstance().sync();
        webview.getSettings().setSupportZoom(true);

        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDefaultFontSize(12);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAllowFileAccess(true);
        // Page scripts and the "wst" bridge both need JavaScript enabled.
        webview.getSettings().setJavaScriptEnabled(true);
        // Replaces the whole user agent with this fixed string, so servers see it instead of the
        // platform default.
        webview.getSettings().setUserAgentString("VJSPAppAndroid");
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        // Together with multiple-window support, this routes window.open calls to onCreateWindow
        // below.
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                finish();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A new window gets a WebView that is never shown and only redirects. Payment URLs
                // open NewWebActivity with Key_URL, and any other URL is posted to load in the
                // main webview. The new view is returned through the WebViewTransport in
                // resultMsg.
                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                        if (url.contains(WXConstants.PAY_ADDRESS) || url.contains("https://mapi.alipay.com/gateway.do")) {
                            Intent intent = new Intent(mActivity, NewWebActivity.class);
                            intent.putExtra("Key_URL", url);
                            startActivity(intent);
                        } else {
                            webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    webview.loadUrl(url);
                                }
                            });
                        }
                        return true;
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are cancelled without being shown; returning true tells the WebView the
                // alert was handled.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventJS(BusEvents.upDateJS js) {

        // Posts ZhifuSuccess, shows the renewal button again, reloads dqUrl and refreshes the VIP
        // status.
        EventBus.getDefault().post(new BusEvents.ZhifuSuccess());
        buttonXufei.setVisibility(View.VISIBLE);
        webview.loadUrl(dqUrl);
        searchHttpData(true);
    }

    /**
     * Latest VIP data; it stays null until a response with result 1 is parsed.
     */
    BeanCommon.BeanJfAndVip fen;
    @Override
    public void searchHttpData(boolean isFirst) {
        super.searchHttpData(isFirst);
        final HttpNewJsonRequest mHttp;
        mHttp = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        // Posts the form number and the current user id to loadMultipleData.action and reads the
        // answer under "findMyVoucher".
        params.put("formno", "1804200944100007");
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        mHttp.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findMyVoucher",
                new HttpRequestListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // The result is handled on the UI thread because it updates mtvDate.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty token in the response replaces the stored token in
                                // both MyApplication and PersonCenter; an empty one leaves them
                                // alone.
                                if (StringUtils.isEmpty(mHttp.getHttpToken())) {
                                } else {
                                    MyApplication.getmInstance().setToken(mHttp.getHttpToken());
                                    PersonCenter.getInstance(mActivity).setsToken(mHttp.getHttpToken());
                                }
                                // Only result 1 is parsed. vipStatus 0 hides the date line, 1
                                // shows expireTime + "到期", 2 adds the "试用" prefix, and 3 shows a
                                // fixed text. Any other value keeps the old text. For example,
                                // status 1 with expireTime "X" shows "X到期".
                                if (mHttp.getResult() == 1) {
                                    BeanCommon beanCommon = mHttp.getBeanObject(BeanCommon.class);
                                    fen = JSON.parseObject(beanCommon.getFindMyVoucher(), BeanCommon.BeanJfAndVip.class);
                                    if (fen != null) {
                                        if (fen.getVipStatus() == 0) {
                                            mtvDate.setVisibility(View.GONE);
                                        } else if (fen.getVipStatus() == 1) {
                                            mtvDate.setText(fen.getExpireTime() + "到期");
                                        } else if (fen.getVipStatus() == 2) {
                                            mtvDate.setText("试用" + fen.getExpireTime() + "到期");
                                        } else if (fen.getVipStatus() == 3) {
                                            mtvDate.setText("已过期");
                                        }
                                    }

                                }

                            }
                        });
                    }

                    @Override
                    public void onProgress(long current, long total) {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWXPayFinish(BusEvents.WXPayBean _wxPayBean) {
        // The return address is BACK_ADDRESS + WXorderId + payflag + userid, with payflag 0 only
        // when code is 0. For order "A" and user "U" that gives BACK_ADDRESS +
        // "A&payflag=0&userid=U". If WXorderId is null, string concatenation inserts "null".
        String url = WXConstants.BACK_ADDRESS + WXorderId;
        if (_wxPayBean.code == 0) {
            url += "&payflag=0&userid=" + PersonCenter.getInstance(mActivity).getUserId();
        } else {
            url += "&payflag=1&userid=" + PersonCenter.getInstance(mActivity).getUserId();
        }
        // Token, city and position cookies are set again before the load so the return page
        // receives them; then the VIP status is refreshed.
        synCookies(this, url, "gczl_Sign=" + MyApplication.getmInstance().getToken());
        synCookies(this, url, "cityCode=" + MyApplication.getmInstance().getCityCode());
        synCookies(this, url, "lng=" + MyApplication.getmInstance().getLongitude());
        synCookies(this, url, "lat=" + MyApplication.getmInstance().getLatitude());
        webview.loadUrl(url);
        searchHttpData(true);
    }

}
