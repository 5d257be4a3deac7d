/*
 * In-app browser. onCreate reads the extras, fixes the title, builds the right button and
 * configures the WebView. It then adds appsource=android to the address, writes the session
 * cookies and sends the address through open(). Every later navigation also passes through open(),
 * because shouldOverrideUrlLoading delegates to it. Calls from page scripts arrive on
 * startFunction, move to the UI thread and are dispatched by code in handleBridge. Some of those
 * codes post EventBus events, and onEventJS reloads open pages when a page reports changed data.
 */
package com.brarivan.glt.common;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.brarivan.glt.R;
import com.brarivan.glt.alipay.AlipayManager;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanPeopleInfo;
import com.brarivan.glt.bean.BeanWeb;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.database.DBFriend;
import com.brarivan.glt.freindpage.ContactsInfoActivity;
import com.brarivan.glt.homepage.MapDetailsActivity;
import com.brarivan.glt.homepage.VideoActivity;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.messagepage.ChatActivity;
import com.brarivan.glt.messagepage.NewProjectQianDaoListActivity;
import com.brarivan.glt.publishpage.QianDaoActivity;
import com.brarivan.glt.utils.AppManager;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.UIUtils;
import com.brarivan.glt.widget.CustomWebview;
import com.brarivan.glt.wxapi.WXConstants;
import com.brarivan.glt.wxapi.WXPayUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 通用网页: shows Key_URL with the session cookies (as DetailsWebViewActivity does) under
 * Key_Title, or under the page's own title when none is given. Back steps back inside the page
 * first. A "code" extra adds a "+" button opening that module's page; showShare, showInnerShare or
 * Key_Share_And_Shou add a share button (shareUrl with djName, else this page). Pages call the
 * app through the "wst" bridge with the codes that open native screens.
 */
public class NewWebActivity extends BaseFromActivity {
    public static final String Key_URL = "Key_URL";
    public static final String Key_Title = "Key_Title";
    /**
     * Matched with contains, so any address that includes the gateway, whatever its query, counts
     * as an Alipay order.
     */
    private static final String ALIPAY_GATEWAY = "https://mapi.alipay.com/gateway.do";

    @Bind(R.id.webview)
    CustomWebview webview;
    private String url;
    /**
     * True when the caller gave a title; onReceivedTitle then leaves it alone.
     */
    private boolean fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_web);
        ButterKnife.bind(this);
        url = getIntent().getStringExtra(Key_URL);
        String title = getIntent().getStringExtra(Key_Title);
        fixedTitle = !StringUtils.isEmpty(title);
        if (fixedTitle) {
            setFormTitle(title);
        }
        setLeftButtonOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The button and the WebView are set up before the address check, so the screen and its
        // back button still work when no address was passed.
        initRightButton(title);
        initWebView();
        if (StringUtils.isEmpty(url)) {
            doToast(getString(R.string.screens_web_no_address));
            return;
        }
        url += (url.contains("?") ? "&" : "?") + "appsource=android";
        // Cookies are written before the first request so that request already carries the session
        // token.
        syncCookies();
        // Routed through open() so the starting address gets the same tel and payment handling.
        // webview.getUrl() is still null here, so even an address outside the app's hosts loads in
        // this view.
        open(url);
    }

    /**
     * "+" for a module code that has a page, otherwise a share button when a caller asked for one.
     */
    private void initRightButton(String title) {
        // module is null when there is no "code" extra or PersonCenter has no page for that code.
        final BeanCommon.WebViewUrlBean module = StringUtils.isEmpty(getIntent().getStringExtra("code")) ? null
                : PersonCenter.getInstance(this).getURL(getIntent().getStringExtra("code"));
        if (module != null) {
            setRightButtonBackground(R.drawable.nav_jia);
            setRightButtonOnClickListen(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, NewWebActivity.class);
                    intent.putExtra(Key_URL, module.getUrl());
                    intent.putExtra(Key_Title, module.getTitle());
                    startActivity(intent);
                }
            });
            // A module page takes precedence; a share request is ignored when "+" is shown.
            return;
        }
        // Any one of the three extras turns sharing on.
        boolean share = getIntent().getBooleanExtra("showShare", false)
                || !StringUtils.isEmpty(getIntent().getStringExtra("showInnerShare"))
                || getIntent().getIntExtra("Key_Share_And_Shou", 0) == 1;
        if (!share) {
            return;
        }
        final String shareUrl = getIntent().getStringExtra("shareUrl");
        // Falls back to the given title, which may be null; the click handler then falls back
        // again to the title currently shown.
        final String shareName = StringUtils.isEmpty(getIntent().getStringExtra("djName")) ? title
                : getIntent().getStringExtra("djName");
        setRightButtonText(getString(R.string.screens_share));
        setRightButtonOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so without shareUrl the page shared is the one shown at that
                // moment.
                String link = StringUtils.isEmpty(shareUrl) ? webview.getUrl() : shareUrl;
                String name = StringUtils.isEmpty(shareName) ? getFormTitle() : shareName;
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, name);
                send.putExtra(Intent.EXTRA_TEXT, StringUtils.isEmpty(name) ? link : name + " " + link);
                startActivity(Intent.createChooser(send, getString(R.string.screens_share)));
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Replaces the whole default user agent rather than appending to it.
        settings.setUserAgentString("VJSPAppAndroid");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
        }
        // Exposes this activity to page scripts as window.wst; startFunction is the method
        // annotated for it here.
        webview.addJavascriptInterface(this, "wst");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                // open() always returns true, so the WebView never navigates by itself; open()
                // either loads the target or hands it elsewhere.
                return open(target);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (!fixedTitle) {
                    setFormTitle(pageTitle);
                }
            }
        });
        // The error page's "reconnect" button: refresh the cookies and load again.
        webview.setWebNotListener(new CustomWebview.WebviewNotListener() {
            @Override
            public void net() {
                // Fresh cookies first, so the reload carries the current token.
                syncCookies();
                webview.reload();
            }
        });
    }

    /**
     * Loads target here, or hands it to whatever handles it: the dialer, Alipay, WeChat pay, a
     * fresh login for the site's login page, or the browser for a link from a loaded page to a site
     * that is not the app's (away from the "wst" bridge).
     */
    private boolean open(String target) {
        // Order matters. Dialing and the two payment addresses are checked before the login page
        // and the host test. For example, a gateway address on an app page goes to payByAlipay and
        // is never loaded.
        if (target.startsWith("tel:")) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(target)));
        } else if (target.contains(ALIPAY_GATEWAY)) {
            payByAlipay(target);
        } else if (target.contains(WXConstants.PAY_ADDRESS)) {
            WXAPIFactory.createWXAPI(this, null).sendReq(WXPayUtil.getParam(target));
        } else if (target.contains("/Login.html")) {
            // A logged-in user who reaches the login page is logged in again automatically and
            // then taken back to the starting address, not to the address that redirected.
            if (PersonCenter.getInstance(this).isLogin()) {
                UtilNetReq.autoLogin(this, new UtilNetReq.OnNetResultListener() {
                    @Override
                    public void onUIFinish(HttpJsonReqeust details) {
                        syncCookies();
                        webview.loadUrl(url);
                    }
                });
            } else {
                UIUtils.showLoginDialog(this);
            }
        } else if (webview.getUrl() != null && !DetailsWebViewActivity.isAppHost(target)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
            } catch (ActivityNotFoundException e) {
            }
        } else {
            webview.loadUrl(target);
        }
        return true;
    }

    /**
     * Pays the order with Alipay, then shows the site's payment-result page (code 9997) for it.
     */
    private void payByAlipay(String target) {
        final String tradeNo = Uri.parse(target).getQueryParameter("out_trade_no");
        // The order string is everything after '?'. When there is no '?', indexOf gives -1, so the
        // whole target is passed.
        AlipayManager.getInstance().pay(this, target.substring(target.indexOf('?') + 1),
                new AlipayManager.AlipayManagerListener() {
                    @Override
                    public void onAlipayFinish(AlipayManager.AlipayStatus payStatus, String payMsg) {
                        // A waiting status counts as paid, both for the message and for payflag.
                        boolean paid = payStatus == AlipayManager.AlipayStatus.AlipaySuccess
                                || payStatus == AlipayManager.AlipayStatus.AlipayWaiting;
                        doToast(getString(paid ? R.string.screens_pay_done : R.string.screens_pay_failed));
                        BeanCommon.WebViewUrlBean result = PersonCenter.getInstance(mActivity).getURL("9997");
                        if (result != null) {
                            webview.loadUrl(result.getUrl() + tradeNo + "&payflag=" + (paid ? 0 : 1)
                                    + "&userid=" + PersonCenter.getInstance(mActivity).getUserId());
                        }
                        if (paid) {
                            EventBus.getDefault().post(new BusEvents.JFupDate());
                        }
                    }
                });
    }

    /**
     * The cookies the site reads: session token (temporary one when logged out), city, location.
     */
    private void syncCookies() {
        // The temporary token stands in when no one is logged in, so gczl_Sign is always set.
        String token = PersonCenter.getInstance(this).isLogin() ? MyApplication.getmInstance().getToken()
                : PersonCenter.getInstance(this).getLinshiToken();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String[] cookies = {"gczl_Sign=" + token, "cityCode=" + MyApplication.getmInstance().getCityCode(),
                "lng=" + MyApplication.getmInstance().getLongitude(), "lat=" + MyApplication.getmInstance().getLatitude()};
        for (String cookie : cookies) {
            // setCookie takes one name=value per call, so each cookie is written separately with
            // the same domain and path.
            cookieManager.setCookie(UrlManager.CookiesMainUrl, cookie + "; domain=" + UrlManager.CookiesDomain + "; path=/");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // flush writes the cookies to storage at once; it exists only from Lollipop.
            cookieManager.flush();
        }
    }

    /**
     * The "wst" bridge: {"code":..,"opt":"<json>",..}. Runs on the UI thread.
     */
    @JavascriptInterface
    public void startFunction(final String json) {
        // Bridge calls arrive on a WebView background thread, while the screens and the WebView
        // must be used on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Malformed JSON or a failing handler is only logged, so a bad call from a
                    // page cannot crash the screen.
                    handleBridge(JSON.parseObject(json, BeanWeb.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleBridge(BeanWeb web) {
        String code = web.getCode();
        // An absent opt gives an empty bean, so the branches below read null fields instead of
        // failing.
        BeanWeb.BeanwebUser opt = StringUtils.isEmpty(web.getOpt()) ? new BeanWeb.BeanwebUser()
                : JSON.parseObject(web.getOpt(), BeanWeb.BeanwebUser.class);
        Intent intent = null;
        // Someone who is not yet a friend gets the contact card instead of a chat.
        if ("1011".equals(code)) {// 单聊，非好友先看名片
            if (!PersonCenter.getInstance(this).isLogin()) {
                UIUtils.showLoginDialog(this);
                return;
            }
            DBFriend friend = DBFriend.selectFriend(opt.userId);
            if (friend == null) {
                BeanPeopleInfo.BeanUserList user = new BeanPeopleInfo.BeanUserList();
                user.setUserId(opt.userId);
                intent = new Intent(this, ContactsInfoActivity.class).putExtra("beanUserList", user);
            } else {
                intent = new Intent(this, ChatActivity.class)
                        .putExtra(ChatActivity.PARAM_CHAT_TYPE, ChatActivity.ChatType.CHAT_TYPE_NORMAL)
                        .putExtra(ChatActivity.PARAM_TITLE, friend.name).putExtra("user", friend.jid);
            }
        } else if ("1008".equals(code)) {// 项目群聊
            intent = new Intent(this, ChatActivity.class)
                    .putExtra(ChatActivity.PARAM_CHAT_TYPE, ChatActivity.ChatType.CHAT_TYPE_ROOM)
                    .putExtra(ChatActivity.PARAM_ROOMID, opt.projectId).putExtra(ChatActivity.PARAM_TITLE, opt.projectname);
        } else if ("1001".equals(code)) {// 签到
            intent = new Intent(this, QianDaoActivity.class).putExtra("projectId", opt.projectId)
                    .putExtra("projectname", opt.projectname).putExtra("postion", opt.postion);
        } else if ("1009".equals(code)) {// 签到记录
            intent = new Intent(this, NewProjectQianDaoListActivity.class).putExtra("projectId", opt.projectId)
                    .putExtra("projectname", opt.projectname);
        } else if ("1000".equals(code) && !StringUtils.isEmpty(web.getLat())) {// 地图
            intent = new Intent(this, MapDetailsActivity.class).putExtra(MapDetailsActivity.Key_Lat, web.getLat())
                    .putExtra(MapDetailsActivity.Key_Lon, web.getLon());
        } else if ("1039".equals(code)) {// 查看文件
            // Example: filename "plan" with filetype "pdf" becomes "plan.pdf"; "plan.pdf" stays as
            // it is, and a null name stays null.
            intent = new Intent(this, FileExamineActivity.class).putExtra(FileExamineActivity.Key_Id, opt.fileid)
                    .putExtra(FileExamineActivity.Key_Path, opt.fileurl)
                    .putExtra(FileExamineActivity.Key_Result, opt.filename != null && !opt.filename.contains("." + opt.filetype)
                            ? opt.filename + "." + opt.filetype : opt.filename);
        } else if ("3000".equals(code)) {// 视频
            webview.stopLoading();
            intent = new Intent(this, VideoActivity.class);
        } else if ("1027".equals(code)) {// 视频分享：1 群聊，2 好友
            // No screen is opened here; opt.type picks the target, and the whole opt goes with the
            // event.
            EventBus.getDefault().post(new BusEvents.VideoHandlerBean(opt.type, opt));
        } else if ("1015".equals(code)) {
            UIUtils.showLoginDialog(this);
        } else if ("1004".equals(code)) {// 通知刷新并关闭
            BusEvents.upDateJS upDateJS = new BusEvents.upDateJS();
            // noload holds this page's address so onEventJS skips it; every other open page
            // reloads.
            upDateJS.noload = webview.getUrl();
            EventBus.getDefault().post(upDateJS);
            if ("1019".equals(opt.code)) {
                EventBus.getDefault().post(new BusEvents.YonghuYaoqing());
            }
            finish();
        } else if ("1016".equals(code)) {
            AppManager.getAppManager().finishAllWithoutTop();
            EventBus.getDefault().post(new BusEvents.JFupDate());
        }
        // Codes that set no intent, and unknown codes, stop here.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Another page changed data this one shows.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventJS(BusEvents.upDateJS upDateJS) {
        // Pages that have not loaded anything and the page that sent the event are not reloaded.
        if (webview.getUrl() != null && !webview.getUrl().equals(upDateJS.noload)) {
            webview.reload();
        }
    }

    private void goBack() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same path as the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the activity is torn down.
        webview.destroy();
        super.onDestroy();
    }
}
