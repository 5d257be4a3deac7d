/*
 * Hosts one web page in a custom WebView and links its script to native screens and device
 * features. Intent extras give the URL, title, right-button mode and back mode, and cookies carry
 * the session token, city and coordinates before the page loads. Page script calls startFunction
 * on the "wst" object with JSON whose code picks an action: chat, check-in, location, image
 * picking and upload, file viewing, or closing with refresh events. Camera, album, crop and file
 * results return through onActivityResult, are compressed, and then either go to the WebView's
 * file-chooser callbacks or are uploaded and reported to a script function the page named. The
 * request stores fields such as isCut, pJsFun, jsType, fileList and the two callbacks, and the
 * later asynchronous results read them, so they must be set before a chooser opens.
 */
package com.brarivan.glt.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.brarivan.glt.R;
import com.brarivan.glt.alipay.AlipayManager;
import com.brarivan.glt.bean.BeanPeopleInfo;
import com.brarivan.glt.bean.BeanPic;
import com.brarivan.glt.bean.BeanWeb;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.UpLoadImgBean;
import com.brarivan.glt.database.DBFriend;
import com.brarivan.glt.freindpage.ContactsInfoActivity;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.login.LoginActivity;
import com.brarivan.glt.messagepage.ChatActivity;
import com.brarivan.glt.messagepage.NewProjectQianDaoListActivity;
import com.brarivan.glt.publishpage.GlideImageLoader;
import com.brarivan.glt.publishpage.QianDaoActivity;
import com.brarivan.glt.publishpage.XinZengPhotoActivty;
import com.brarivan.glt.utils.AppManager;
import com.brarivan.glt.utils.ContentUriUtil;
import com.brarivan.glt.utils.CountDownUtil;
import com.brarivan.glt.utils.DateUtil;
import com.brarivan.glt.utils.FileUtils;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.PermissionUtils;
import com.brarivan.glt.utils.ScreenUtil;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.utils.UIUtils;
import com.brarivan.glt.utils.bd.BaiduMapUtilByRacer;
import com.brarivan.glt.utils.bd.LocationBean;
import com.brarivan.glt.widget.CustomOAbuttomDialog;
import com.brarivan.glt.widget.CustomTextDialog;
import com.brarivan.glt.widget.CustomWebview;
import com.brarivan.glt.widget.WebViewProgressDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.OnMultiCompressListener;

/**
 * 详情web界面
 */
public class DetailsWebViewActivity extends BaseFromActivity {
    /**
     * Intent extra keys read in onCreate; Key_URL and Key_Title are also used when this activity
     * opens NewWebActivity or a new instance of itself.
     */
    public static final String Key_URL = "Key_URL";
    /**
     * Request codes that onActivityResult matches: 128 is the image picker started by takePhoto,
     * 129 is the camera started by takeCamera, and 113 is the generic picker started by openFile.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 128;
    private static final int FILE_CAMERA_RESULT_CODE = 129;
    private static final int REQUEST_CODE_SELECT_WENJIAN = 113;
    public static final String Key_Title = "Key_Title";
    public static final String Key_Type = "Key_Type";
    /**
     * If a result arrives for this code and no camera or write-storage denial is found,
     * onRequestPermissionsResult continues to takeCamera.
     */
    private final int GET_PERMISSION_REQUEST = 100;
    /**
     * Read from Key_Type with a default of -1. Values 1 to 5 add a plus button through
     * setRightShijina, 99 adds a text button through setRightWenZhi, and any other value leaves
     * the right button unchanged.
     */
    private int type;
    /**
     * Set to 1 by script code 1024. The back key, the left button and a script window close then
     * ask for confirmation through showJSCallBackBackDialog instead of finishing at once.
     */
    private int back;
    /**
     * Key that the type 1 and type 2 right buttons pass to PersonCenter.getURL to find the page
     * they open.
     */
    private String code;
    String title;
    /**
     * Both values arrive as extras and are replaced by script code 1029. New windows opened after
     * that receive them together with type 99.
     */
    String righttitle; // 推广 标题语
    String tuiGuang; // 推广 网址
    /**
     * Taken from the query of an intercepted payment gateway URL and appended to the result page
     * URL once payment ends.
     */
    private String out_trade_no;
    /**
     * Last message parsed in startFunction. The type 3 right button and onCreateWindow read it,
     * and the 1008 and 1032 branches reset it to null.
     */
    private BeanWeb beanWeb;
    /**
     * Serializable extra "beanweb". A popup from another instance passes its last message here
     * with type 4, and the type 4 right button opens that message's URL.
     */
    private BeanWeb bean;
    /**
     * Name of the page function that doLocation calls with the location fields; set by code 1026.
     */
    private String jsFun;
    /**
     * Set true once a compressed file has been handed to uploadMessage, and false whenever a
     * callback is answered with null after a denied permission or a cancelled file pick.
     */
    public  boolean isSelectImage=false;
    /**
     * Set by code 1025 together with jsType. After an upload, upLoadImg calls pJsFun('json',
     * jsType), so a second 1025 message that arrives before the upload finishes changes where the
     * result goes.
     */
    private String pJsFun;
    private int jsType;
    private ArrayList<ImageItem> selImageList;//照相、相册返回来的集合信息
    public static final int REQUEST_CODE_SELECT = 105;
    private ArrayList<ImageItem> selImageListj;//照相、相册返回来的集合信息==剪裁过
    private ArrayList<ImageItem> selImageListChuandi = new ArrayList<>();//传递给选择图片的集合
    /**
     * Files waiting for compression. Camera and album results add to it, and cropPic and the end
     * of compressImg empty it.
     */
    private List<File> fileList = new ArrayList<>();//传递给压缩类的File集合
    /**
     * Files that the crop screen returns under request 1002; emptied after they are compressed.
     */
    private List<File> fileListj = new ArrayList<>();//传递给压缩类的File集合==剪裁过
    /**
     * Path for the next photo. takeCamera sets it before starting the camera, and the request 129
     * result reads it to find the written file.
     */
    private String cameraFielPath;
    /**
     * Key/value pairs from the query of each intercepted payment URL. Entries are not removed
     * between payments.
     */
    private Map<String, String> parmsMap = new HashMap<String, String>();
    private WebViewProgressDialog progressDialog;
    private CustomTextDialog textDialog;
    private CustomTextDialog loadTextDialog;//加载界面的弹框
    /**
     * Back mode from the isClose extra, default -1. Value 1 posts UpDateGtask and finishes, and 3
     * hands back to the page's webviewBack(). Any other value uses the back flag. Code 1017
     * switches it to 3 or 4, and code 1032 resets it to -1.
     */
    private int isClose;
    private Uri imageUri;
    public String param;
    /**
     * Maximum picture count from code 1025, passed to ImageGridActivity as fileNumLimit.
     */
    private int fileNumLimit;//图片文件数量的限制
    /**
     * With param, both come from code 1024, and jsCallBack combines them into funcName('param').
     */
    public String funcName;//js参数
    /**
     * Only code 1039 sets it. While it holds 3000, 1027 or 1039, onCreateWindow opens no popup.
     */
    public String qliCode;
    /**
     * File-chooser callbacks: uploadMessage serves the single-Uri openFileChooser forms and
     * uploadMessageAboveL serves onShowFileChooser. Each is answered once and then set to null, so
     * later results do not reach a page that was already answered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Code 1024 stores funcName and param only when the message's optType equals this value.
     */
    public String optType = "func";
    /**
     * Set false when a load on the tracked hosts starts. The startCountDown dialog appears only if
     * it is still false when the timer ends, and only code 1032 sets it true.
     */
    private boolean isLoadFinish;
    /**
     * The generated ViewBinder fills this during ButterKnife.bind in onCreate, so it is null
     * before that call.
     */
    @Bind(R.id.webview)
    CustomWebview webview;
    String surl;
    /**
     * Set to 1 when code 1024 stores a callback. showBackDialog then runs jsCallBack before
     * finishing.
     */
    public int isJS = 0;
    public int isCut;//是否裁剪或者多选 ：0：不裁剪，支持多选；1裁剪；2不裁剪，不支持多选
    String js;
    /**
     * Crop ratio taken from code 1025, stored next to isCut.
     */
    public float picratio;

    /**
     * The order of steps matters here: bind must run before any use of webview, and the extras
     * must be read before initView, which appends to surl and loads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_webview);
        ButterKnife.bind(this);
        // surl must not be null, because initView calls contains on it.
        surl = getIntent().getStringExtra(Key_URL);
        title = getIntent().getStringExtra(Key_Title);
        type = getIntent().getIntExtra(Key_Type, -1);
        tuiGuang = getIntent().getStringExtra("tuiGuang"); // 推广
        righttitle = getIntent().getStringExtra("righttitle");
        isClose = getIntent().getIntExtra("isClose", -1);
        code = getIntent().getStringExtra("code");
        bean = (BeanWeb) getIntent().getSerializableExtra("beanweb");
        // Loads on the two hosts checked below show the full progress dialog and start the timeout
        // countdown. Any other URL containing http shows the base progress indicator, and an empty
        // URL shows nothing. onPageFinished later calls hideLoading through getLoadingListener.
        webview.setLoadingListener(new CustomWebview.WebViewLoadingListener() {
            @Override
            public void showLoading(String url) {
                if(!StringUtils.isEmpty(url)){
                    if(url.contains("guanliantao.com") || url.contains("vjsp.online")){
                        if (progressDialog == null) {
                            progressDialog = new WebViewProgressDialog(DetailsWebViewActivity.this);
                        }
                        progressDialog.show();
                        isLoadFinish=false;
                        startCountDown();
                    }else{
                        if(url.contains("http")){
                            showProgress("");
                        }
                    }
                }
            }

            @Override
            public void hideLoading() {
                hideProgress();
            }
        });
        webview.loadFirstUrl(surl);
        // Follows the same three-way choice as onKeyDown: isClose 1 posts UpDateGtask and
        // finishes, and 3 queues the page's webviewBack(). Otherwise UpDateGtask is posted, and
        // the activity either asks for confirmation when back is 1 or finishes.
        setLeftButtonOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClose == 1) {
                    BusEvents.UpDateGtask updateGtask = new BusEvents.UpDateGtask();
                    EventBus.getDefault().post(updateGtask);
                    finish();
                } else if (isClose == 3) {
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadUrl("javascript:webviewBack()");
                        }
                    });
                } else {
                    BusEvents.UpDateGtask updateGtask = new BusEvents.UpDateGtask();
                    EventBus.getDefault().post(updateGtask);
                    if (back == 1) {
                        showJSCallBackBackDialog();
                    } else {
                        finish();
                    }

                }
            }
        });
        // All of types 1 to 5 go through setRightShijina, which checks the value again when the
        // button is clicked.
        if (type == 1) {
            setRightShijina(type);
        } else if (type == 2) {
            setRightShijina(type);
        } else if (type == 3) {
            setRightShijina(type);
        } else if (type == 4) {
            setRightShijina(type);
        } else if (type == 5) {
            setRightShijina(type);
        } else if (type == 99) {
            setRightWenZhi(99);
        }
        // initImagePicker sets up the ImagePicker singleton that pickImagesFromAlbum's
        // ImageGridActivity uses.
        initView();
        initImagePicker();
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        // Settings and the chrome client are installed before the cookies are synced and the URL
        // is loaded.
        initWebViewSettings();
        // The session cookie uses the real token when logged in and the temporary token otherwise.
        // City and coordinate cookies follow, all set through synCookies.
        if (PersonCenter.getInstance(mActivity).isLogin()) {
            synCookies(DetailsWebViewActivity.this, surl, "gczl_Sign=" + MyApplication.getmInstance().getToken());
        } else {
            synCookies(DetailsWebViewActivity.this, surl, "gczl_Sign=" + PersonCenter.getInstance(mActivity).getLinshiToken());
        }
        synCookies(DetailsWebViewActivity.this, surl, "cityCode=" + MyApplication.getmInstance().getCityCode());
        synCookies(DetailsWebViewActivity.this, surl, "lng=" + MyApplication.getmInstance().getLongitude());
        synCookies(DetailsWebViewActivity.this, surl, "lat=" + MyApplication.getmInstance().getLatitude());

        // Example: "a/b" becomes "a/b?appsource=android", while "a/b?x=1" becomes
        // "a/b?x=1&appsource=android".
        if (surl.contains("?")) {
            surl += "&appsource=android";
        } else {
            surl = surl + "?appsource=android";
        }
        webview.loadUrl(surl);
        webview.loadUrl(surl);
        LogUtils.i("url----", surl);
        // Makes this activity reachable from page script as window.wst. Only methods marked
        // @JavascriptInterface, here startFunction, can be called.
        webview.addJavascriptInterface(this, "wst");
        webview.setWebViewClient(new WebViewClient() {

            // The checks run in order. The login-index branch shows its dialog and then falls
            // through to the host check, while the payment, tel: and /Login.html branches return
            // early. Any remaining URL whose host is not the app host goes to an external viewer,
            // and app-host URLs are loaded into this view. Every path returns true, so the WebView
            // never navigates by itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("http://man.guanliantao.com/index")) {
                    final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
                    customTextDialog.show();
                    customTextDialog.setTitleContext("请登录");
                    customTextDialog.setContext("该模块需要先登录再使用!");
                    customTextDialog.setRightBtnTxt("登录").setRightBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            intent.putExtra("mode", "1");
                            intent.putExtra("isPosition", 1);
                            mActivity.startActivity(intent);
                            customTextDialog.dismiss();
                        }
                    });
                    customTextDialog.setLeftBtnTxt("取消").setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customTextDialog.dismiss();
                        }
                    });
                    customTextDialog.showLeftBtn();
                } else if (url.contains("https://mapi.alipay.com/gateway.do")) {
                    // Stops the page and starts the native payment SDK with the gateway query.
                    webview.stopLoading();
                    // The character class is needed because ? is a regex metacharacter. strurl[1]
                    // is the whole query, which is also passed unchanged to the payment SDK.
                    String[] strurl = url.split("[?]");
                    String[] strarray = strurl[1].split("&");
                    for (int i = 0; i < strarray.length; i++) {
                        System.out.println("VJSP-------" + strarray[i]);
                        String[] srt = strarray[i].split("=");
                        for (int j = 0; j < srt.length; j++) {
                            System.out.println("VJSP=======" + srt[j]);
                            // srt[0] is the key, and a pair without '=' stores an empty value.
                            // Example: the query a=1&out_trade_no=N7&flag gives {a=1,
                            // out_trade_no=N7, flag=""}.
                            parmsMap.put(srt[0], srt.length > 1 ? srt[1] : "");
                            // The scan covers the whole map, so if the current query has no
                            // out_trade_no, a value left from an earlier payment URL stays in use.
                            Iterator<Map.Entry<String, String>> entryIterator = parmsMap.entrySet().iterator();
                            while (entryIterator.hasNext()) {
                                Map.Entry<String, String> entry = entryIterator.next();
                                if (entry.getKey().equals("out_trade_no")) {
                                    out_trade_no = entry.getValue();
                                }
                            }
                        }
                    }

                    AlipayManager.getInstance().pay(DetailsWebViewActivity.this,
                            strurl[1],
                            new AlipayManager.AlipayManagerListener() {
                                @Override
                                public void onAlipayFinish(AlipayManager.AlipayStatus payStatus, String payMsg) {
                                    // A waiting status counts as success. Both outcomes load the
                                    // page configured under key 9997 with out_trade_no and the
                                    // user id appended, with payflag 0 for success and 1
                                    // otherwise.
                                    if (payStatus == AlipayManager.AlipayStatus.AlipaySuccess || payStatus == AlipayManager.AlipayStatus.AlipayWaiting) {
                                        ToastUtils.getInstanc(mActivity).showToast("成功");
                                        Log.i("VJSP----------------", payMsg);
                                        String paySussecc = PersonCenter.getInstance(mActivity).getURL("9997").getUrl();
                                        paySussecc = paySussecc + out_trade_no + "&payflag=0&userid=" + PersonCenter.getInstance(mActivity).getUserId();
                                        webview.loadUrl(paySussecc);

                                    } else {
                                        ToastUtils.getInstanc(mActivity).showToast("失败");
                                        String paySussecc = PersonCenter.getInstance(mActivity).getURL("9997").getUrl();
                                        paySussecc = paySussecc + out_trade_no + "&payflag=1&userid=" + PersonCenter.getInstance(mActivity).getUserId();
                                        webview.loadUrl(paySussecc);
                                    }

                                }

                            });

                    return true;

                } else if (url.startsWith("tel:")) {
                    // Opens the dialer with the number filled in; the call is not placed.
                    webview.stopLoading();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    // Three cases apply. Logged in without a user id shows the login dialog.
                    // Logged in with an id runs auto-login, then syncs fresh cookies and reloads.
                    // Not logged in only blocks the navigation.
                    if (url.contains("/Login.html")) {
                        if (PersonCenter.getInstance(mActivity).isLogin()) {
                            if (StringUtils.isEmpty(PersonCenter.getInstance(mActivity).getUserId())) {
                                webview.stopLoading();
                                try {
                                    UIUtils.showLoginDialog(mActivity);
                                } catch (Exception e) {
                                }

                                return true;
                            }
                            UtilNetReq.autoLogin(mActivity, new UtilNetReq.OnNetResultListener() {
                                @Override
                                public void onUIFinish(HttpJsonReqeust details) {
                                    // After auto-login, the four cookies are set again with the
                                    // new token, and the last finished page in surl is reloaded.
                                    synCookies(mActivity, "", "gczl_Sign=" + MyApplication.getmInstance().getToken());
                                    synCookies(mActivity, "", "cityCode=" + MyApplication.getmInstance().getCityCode());
                                    synCookies(mActivity, "", "lng=" + MyApplication.getmInstance().getLongitude());
                                    synCookies(mActivity, "", "lat=" + MyApplication.getmInstance().getLatitude());
                                    webview.loadUrl(surl);
                                }
                            });
                        }
                        return true;
                    }
                }
                LogUtils.i("url----s", url);
                // Only URLs on the app's own host stay in this WebView; everything else is sent to
                // whatever app handles the URL, or dropped if no app can.
                if (!isAppHost(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // surl follows the last finished page, which later reloads, the timeout dialog's
                // reload and the noload value of code 1004 all use.
                surl = url;
                // Network images were blocked at the end of initWebViewSettings, so they load only
                // after a page has finished.
                webview.getSettings().setBlockNetworkImage(false);
                webview.getLoadingListener().hideLoading();

            }
        });
        // 根据网络状态，重新加载
        webview.setWebNotListener(new CustomWebview.WebviewNotListener() {
            @Override
            public void net() {
                // This always uses the logged-in token, while initView falls back to the temporary
                // token for guests.
                synCookies(mActivity, surl, "gczl_Sign=" + MyApplication.getmInstance().getToken());
                synCookies(mActivity, surl, "cityCode=" + MyApplication.getmInstance().getCityCode());
                synCookies(mActivity, surl, "lng=" + MyApplication.getmInstance().getLongitude());
                synCookies(mActivity, surl, "lat=" + MyApplication.getmInstance().getLatitude());
                webview.reload();
            }
        });
        // Downloads are not saved by the app; the URL goes to a browsable activity instead.
        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    /**
     * WebView calls this from a background thread, so the branches that show dialogs wrap them in
     * runOnUiThread. The JSON must carry code, and opt is a nested JSON string that each branch
     * parses into BeanwebUser. The outer catch swallows any exception, including a missing code or
     * an opt that did not parse, so the call simply ends with no reply to the page.
     */
    @JavascriptInterface
    public void startFunction(String str) {
        LogUtil.i("ssss", "startFunction + " + str);
        try {
            beanWeb = JSON.parseObject(str, BeanWeb.class);
            if (beanWeb.getCode().equals("1011")) {// 打开聊天界面
                final BeanWeb.BeanwebUser tUserid = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);

                // Looks the user id up in the local friend table. An unknown user gets an
                // add-friend prompt that leads to ContactsInfoActivity, and a known friend opens a
                // one-to-one chat using the stored name and jid.
                DBFriend dbFriend = DBFriend.selectFriend(tUserid.userId);
                if (dbFriend == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
                    customTextDialog.show();
                    customTextDialog.setContext("添加好友");
                    customTextDialog.setLeftBtnTxt("取消").setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customTextDialog.dismiss();
                        }
                    });
                    customTextDialog.setRightBtnTxt("确定").setRightBtnListener(new View.OnClickListener() {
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
                    Intent intent = new Intent(DetailsWebViewActivity.this,ChatActivity.class);
                    intent.putExtra(ChatActivity.PARAM_CHAT_TYPE, ChatActivity.ChatType.CHAT_TYPE_NORMAL);
                    intent.putExtra(ChatActivity.PARAM_TITLE, dbFriend.name);
                    intent.putExtra("user", dbFriend.jid);
                    startActivity(intent);
                }

            } else if (beanWeb.getCode().equals("1024")) {// 设置返回时的js回调
                // If opt does not parse or its optType differs, only back is set. The confirm
                // dialog still appears, and jsCallBack then uses whatever funcName and param were
                // stored before.
                try {
                    BeanWeb.BeanwebUser beanwebUser = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);
                    if (beanwebUser != null) {
                        if (optType.equals(beanwebUser.optType)) {
                            isJS = 1;
                            param = beanwebUser.param;
                            funcName = beanwebUser.funcName;
                        }
                    }
                } catch (Exception e) {

                }


                back = 1;
            } else if ("1025".equals(beanWeb.getCode())) {
                // Every picker setting comes from opt and must be stored before
                // openImageChooserActivity, because the activity results read these fields later.
                // If opt does not parse, beanwebUser stays null, and the first field read throws
                // into the outer catch before any chooser opens.
                BeanWeb.BeanwebUser beanwebUser = null;
                try {
                    beanwebUser = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);
                } catch (Exception e) {

                }


                jsType = beanwebUser.type;
                pJsFun = beanwebUser.func;
                fileNumLimit = beanwebUser.fileNumLimit;
                isCut = beanwebUser.iscut;
                picratio = beanwebUser.picratio;
                openImageChooserActivity();
            } else if ("1026".equals(beanWeb.getCode())) {
                BeanWeb.BeanwebUser beanwebUser = null;
                try {
                    beanwebUser = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);
                } catch (Exception e) {

                }

                // The function name must be stored before doLocation, because the location result
                // reads jsFun when it arrives.
                jsFun = beanwebUser.func;

                doLocation();
            } else if (beanWeb.getCode().equals("1008")) {// 请求聊天
                BeanWeb.BeanwebUser beanwebUser = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);
                Intent intent = new Intent(DetailsWebViewActivity.this, ChatActivity.class);
                intent.putExtra(ChatActivity.PARAM_CHAT_TYPE, ChatActivity.ChatType.CHAT_TYPE_ROOM);
                intent.putExtra(ChatActivity.PARAM_ROOMID, beanwebUser.projectId);
                intent.putExtra(ChatActivity.PARAM_TITLE, beanwebUser.projectname);
                startActivity(intent);
                beanWeb = null;
            } else if (beanWeb.getCode().equals("1001")) { // 签到
                BeanWeb.BeanwebUser beanwebUser = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);
                Intent intent = new Intent(DetailsWebViewActivity.this, QianDaoActivity.class);
                intent.putExtra("projectId", beanwebUser.projectId);
                intent.putExtra("projectname", beanwebUser.projectname);
                startActivity(intent);
            } else if (beanWeb.getCode().equals("1004")) { // 通知刷新并关闭
                BeanWeb.BeanwebUser beanwebUser = null;
                try {
                    beanwebUser = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);
                } catch (Exception e) {

                }

                if (beanwebUser != null) {
                    if ("1019".equals(beanwebUser.code)) {
                        EventBus.getDefault().post(new BusEvents.upDateJS());
                        EventBus.getDefault().post(new BusEvents.YonghuYaoqing());
                        finish();
                    } else {
                        EventBus.getDefault().post(new BusEvents.upDateJS());
                        finish();
                    }
                } else {
                    BusEvents.upDateJS upDateJS = new BusEvents.upDateJS();
                    upDateJS.noload = surl;
                    EventBus.getDefault().post(upDateJS);
                    finish();
                }
            } else if (beanWeb.getCode().equals("1009")) { // 签到记录
                BeanWeb.BeanwebUser beanwebUser = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);
                Intent mapInt = new Intent(mActivity, NewProjectQianDaoListActivity.class);
                mapInt.putExtra("projectId", beanwebUser.projectId);
                mapInt.putExtra("projectname", beanwebUser.projectname);
                startActivity(mapInt);
            } else if (beanWeb.getCode().equals("1016")) {
                AppManager.getAppManager().finishAllWithoutTop();// 关闭栈顶以外的所有页面
                EventBus.getDefault().post(new BusEvents.JFupDate());
            } else if (beanWeb.getCode().equals("1017")) { // 根据步骤改变返回方式
                BeanWeb.BeanwebUser beanwebUser = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);
                if (beanwebUser.step.equals("begin")) {
                    isClose = 3;
                } else if (beanwebUser.step.equals("end")) {
                    isClose = 4;
                }
            } else if ("1028".equals(beanWeb.getCode())) {
                //退出前提示
                showBackDialog();
            } else if ("1029".equals(beanWeb.getCode())) {
                // These values take effect in popups opened later, which receive type 99 and show
                // them. This page's own right button is not rebuilt.
                tuiGuang = beanWeb.getUrl();
                righttitle = beanWeb.getName();
            } else if ("1032".equals(beanWeb.getCode())) {
                //取消dialog
                isClose = -1;
                // Setting isLoadFinish keeps the timeout dialog from appearing, and resetting
                // isClose returns the back key to its default handling.
                if (progressDialog != null) progressDialog.dismiss();
                if (loadTextDialog != null) loadTextDialog.dismiss();
                isLoadFinish = true;
                beanWeb = null;
            } else if ("1039".equals(beanWeb.getCode())) { //打开文件查看界面
                // Storing qliCode stops onCreateWindow from opening popups for the rest of this
                // page's life. opt is parsed here on the script thread, and only the screen launch
                // runs on the UI thread.
                qliCode = beanWeb.getCode();

                final BeanWeb.BeanwebUser beanwebUser = JSON.parseObject(beanWeb.getOpt(), BeanWeb.BeanwebUser.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downLoadShoucahngjia(beanwebUser);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Types 1 and 2 open NewWebActivity with the URL and title configured under code. Type 3 uses
     * the last script message, type 4 the beanweb extra, and type 5 opens the photo screen with
     * KEY_ADD set. The message fields are read when the button is clicked, not when it is created.
     */
    public void setRightShijina(final int type) {
        setRightButtonBackground(R.drawable.nav_jia);
        setRightButtonOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    Intent intent = new Intent(mActivity, NewWebActivity.class);
                    intent.putExtra(Key_URL, PersonCenter.getInstance(mActivity).getURL(code).getUrl());
                    intent.putExtra(Key_Title, PersonCenter.getInstance(mActivity).getURL(code).getTitle());
                    startActivity(intent);
                } else if (type == 2) {
                    Intent intent = new Intent(mActivity, NewWebActivity.class);
                    intent.putExtra(Key_URL, PersonCenter.getInstance(mActivity).getURL(code).getUrl());
                    intent.putExtra(Key_Title, PersonCenter.getInstance(mActivity).getURL(code).getTitle());
                    startActivity(intent);
                } else if (type == 3) {
                    Intent intent = new Intent(mActivity, NewWebActivity.class);
                    intent.putExtra(Key_URL, beanWeb.getUrl());
                    intent.putExtra(Key_Title, beanWeb.getTilte());
                    startActivity(intent);
                } else if (type == 4) {
                    Intent intent = new Intent(mActivity, NewWebActivity.class);
                    intent.putExtra(Key_URL, bean.getUrl());
                    intent.putExtra(Key_Title, bean.getTilte());
                    startActivity(intent);
                } else if (type == 5) {
                    Intent xInt = new Intent(mActivity, XinZengPhotoActivty.class);
                    xInt.putExtra("KEY_ADD", true);
                    startActivity(xInt);
                }
            }
        });
    }

    private void initWebViewSettings() {
        // setAcceptThirdPartyCookies exists only from Lollipop, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webview, true);
        }
        android.webkit.CookieSyncManager.getInstance().sync();
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDefaultFontSize(12);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // This replaces the whole user agent rather than adding to it, so pages see only this
        // string.
        webview.getSettings().setUserAgentString("VJSPAppAndroid");
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置 缓存模式
        webview.getSettings().setAllowFileAccess(true);
        // 开启 DOM storage API 功能
        webview.getSettings().setDomStorageEnabled(true);
        //开启 database storage API 功能
        webview.getSettings().setDatabaseEnabled(true);
        // 开启 Application Caches 功能
        webview.getSettings().setAppCacheEnabled(true);

        //当加载的页面的容器宽度总是大于当前宽度 ，调用这个方法会自适应
        webview.getSettings().setUseWideViewPort(true);
        //允许JavaScript自动打开窗口
            webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // With multiple-window support and automatic window opening on, window.open and
        // target=_blank links reach onCreateWindow below instead of loading in place.
        webview.getSettings().setSupportMultipleWindows(true);
        // File inputs, titles, closing, geolocation, popups, dialogs and console messages from the
        // page all pass through this client.
        webview.setWebChromeClient(new WebChromeClient() {
            //扩展浏览器上传文件
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Lollipop and later use this path. Returning true commits to answering
                // filePathCallback, which the request 113 branch of onActivityResult does with the
                // chosen file or null.
                uploadMessageAboveL = filePathCallback;
                openFile();
                return true;
            }

            // Older WebViews call these openFileChooser forms by name, because they are not
            // overrides. The one- and two-argument forms only store the callback, and only the
            // three-argument form opens the picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
            }

            /**
             * 扩展浏览器上传文件
             * @param uploadMsg
             * @param acceptType
             */
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
            }

            // The page's own title replaces the form title each time one is received.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setFormTitle(title);
            }

            // A script window.close() arrives here. It asks for confirmation when back is 1;
            // otherwise it posts upDateJS and finishes.
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                if (back == 1) {
                    showJSCallBackBackDialog();
                } else {
                    EventBus.getDefault().post(new BusEvents.upDateJS());
                    finish();
                }
            }

            /**
             * 扩展浏览器上传文件
             * @param uploadMsg
             * @param acceptType
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openFile();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Only the app's own site gets the location; other pages are refused.
                callback.invoke(origin, isAppHost(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // The popup WebView is never added to the layout. Its client only catches the first
            // URL the popup requests and opens it in a new DetailsWebViewActivity, or outside the
            // app for foreign hosts. While qliCode blocks, no transport is set, resultMsg is not
            // sent, and true is still returned.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if(!"3000".equals(qliCode) && !"1027".equals(qliCode) && !"1039".equals(qliCode)){
                    WebView newWebView = new WebView(view.getContext());
                    newWebView.setWebViewClient(new WebViewClient() {
                        // 新窗口的链接在新的详情页中打开
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (!isAppHost(url)) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (ActivityNotFoundException e) {
                                }
                                return true;
                            }
                            Intent intent = new Intent(DetailsWebViewActivity.this, DetailsWebViewActivity.class);
                            intent.putExtra(Key_URL, url);
                            // After code 1029 the new page gets type 99 with the promotion values.
                            // After any other message it gets type 4 with that message, and if no
                            // message has arrived it gets no type.
                            if (beanWeb != null) {
                                if ("1029".equals(beanWeb.getCode())) {
                                    intent.putExtra(Key_Type, 99);
                                    intent.putExtra("tuiGuang", tuiGuang);
                                    intent.putExtra("righttitle", righttitle);
                                } else {
                                    intent.putExtra("beanweb", beanWeb);
                                    intent.putExtra(Key_Type, 4);
                                }
                            }

                            startActivity(intent);
                            return true;
                        }
                    });
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    LogUtils.i("pcj_ssssss", resultMsg.toString() + "---------" + isUserGesture);
                }
                return true;
            }

            // Alerts are dismissed at once without being shown; cancel() completes the script's
            // alert call.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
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

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // Script that calls window.close on a window it did not open produces this console
            // text, and here that is taken as a request to close the activity.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("consoleMessage", consoleMessage.message() + "---------" + consoleMessage.messageLevel());
                if (consoleMessage.message().contains("Scripts may close only the windows that were opened by it")) {
                    BusEvents.UpDateGtask updateGtask = new BusEvents.UpDateGtask();
                    EventBus.getDefault().post(updateGtask);
                    finish();
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // Runs after the client setup; onPageFinished lifts the block again.
        webview.getSettings().setBlockNetworkImage(true);
    }

    /**
     * Back is always consumed here and handled like the left button; other keys go to the base
     * class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isClose == 1) {
                BusEvents.UpDateGtask updateGtask = new BusEvents.UpDateGtask();
                EventBus.getDefault().post(updateGtask);
                finish();
            } else if (isClose == 3) {
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl("javascript:webviewBack()");
                    }
                });
            } else {
                BusEvents.UpDateGtask updateGtask = new BusEvents.UpDateGtask();
                EventBus.getDefault().post(updateGtask);
                if (back == 1) {
                    showJSCallBackBackDialog();
                } else {

                    finish();
                }
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    /**
     * Branches on requestCode. resultCode is checked only for request 113, so a cancelled camera
     * or picker shows up as missing data or a missing file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri result = null;
        boolean cancelTake = false;
        if (requestCode == FILE_CAMERA_RESULT_CODE) {
            if (data != null && data.getData() != null) {
                result = data.getData();
            }
            // When the intent carries no Uri, the photo file that the camera wrote at
            // cameraFielPath serves as the result.
            if (result == null && hasFile(cameraFielPath)) {
                result = Uri.fromFile(new File(cameraFielPath));
            }
            if (result != null) {
                // With isCut 1 or 2 the photo goes through cropPic. With 0 it is added to fileList
                // and compressed at once, together with any files still waiting there.
                if (isCut == 1) {
                    cropPic(new File(cameraFielPath));
                } else if (isCut == 2) {
                    cropPic(new File(cameraFielPath));
                } else if (isCut == 0) {
                    fileList.add(new File(cameraFielPath));
                    compressImg(fileList);
                }
            }

        } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (data != null) {
                result = data.getData();
            }

            // The Lollipop callback is preferred. The legacy callback receives one compressed
            // file, or the original if compression fails, and is then cleared.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(data);
            } else if (uploadMessage != null) {
                File file =new File(ContentUriUtil.getPath(mActivity, result));
                Luban.get(mActivity)
                        .putGear(Luban.THIRD_GEAR)
                        .load(file)
                        .launch(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                Uri result = Uri.fromFile(file);
                                uploadMessage.onReceiveValue(result);
                                uploadMessage = null;
                                isSelectImage = true;
                            }

                            @Override
                            public void onError(Throwable e) {
                                onSuccess(file);
                            }
                        });
            }
        } else if (requestCode == REQUEST_CODE_SELECT) {//imagePicker
            // Every picked path is added to fileList. With isCut 0 all of them are compressed and
            // uploaded, while 1 and 2 crop only the first, and cropPic then empties fileList.
            if (data != null) {
                //返回图片集合
                selImageList = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                LogUtils.i("|", "");
                if (selImageList != null && selImageList.size() > 0) {
                    for (int i = 0; i < selImageList.size(); i++) {
                        File file = new File(selImageList.get(i).path);
                        fileList.add(file);
                    }
                    if (isCut == 0) {
                        compressImg(fileList);
                    } else if (isCut == 1) {//裁剪
                        if (fileList.size() > 0) {
                            cropPic(fileList.get(0));
                        }
                    } else if (isCut == 2) {//不裁剪，不多选
                        if (fileList.size() > 0) {
                            cropPic(fileList.get(0));
                        }
                    }

                }
            }
        } else if (requestCode == 1002) {//imagePickerj剪裁之后返回的平铺界面
            if (data != null) {
                //返回图片集合
                selImageListj = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (selImageListj != null && selImageListj.size() > 0) {
                    for (int i = 0; i < selImageListj.size(); i++) {
                        File file = new File(selImageListj.get(i).path);
                        fileListj.add(file);
                    }
                    if (fileListj.size() > 0) {
                        compressImg(fileListj);
                    }
                }
            }

        } else if (requestCode == REQUEST_CODE_SELECT_WENJIAN) {

            // If the pick was cancelled or returned no data, uri stays null, so strFileName is
            // null and the else branch answers any waiting callback with null, which lets the
            // page's file input be used again.
            Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
            String strFileName = null;
            try {
                strFileName = uri == null ? null : FileUtils.getPath(mActivity, uri);

                LogUtils.i("Test", "File Uri: " + strFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!StringUtils.isEmpty(strFileName)) {
                try {
                    if (resultCode != RESULT_OK) result = null;
                    else if (!cancelTake && hasFile(strFileName)) {
                        result = Uri.fromFile(new File(strFileName));
                    }
                    // The Lollipop callback takes an array and the legacy one a single Uri. Only
                    // one of them is answered, and it is then cleared.
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                        uploadMessageAboveL = null;
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }
                } catch (Exception e) {
                }
            } else {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                    isSelectImage = false;
                }
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                    isSelectImage = false;
                }
            }


        }
    }

    /**
     * The crop result returns as request 1002. The shared list and fileList are emptied right
     * after the launch, so each crop starts from one image and nothing waits in fileList
     * afterwards.
     */
    private void cropPic(File imagePath) {
//传给裁剪界面后清空集合
        ImageItem imageItem = new ImageItem();
        imageItem.path = imagePath.getPath();
        selImageListChuandi.add(imageItem);
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("isCut", isCut);
        intent.putExtra("selImageListChuandi", selImageListChuandi);
        startActivityForResult(intent, 1002);
        selImageListChuandi.clear();
        fileList.clear();
    }

    /**
     * Shows an upload toast, compresses every file with Luban's custom gear, then turns each
     * result into a base64 UpLoadImgBean with directory type businesspic and uploads them all in
     * one request.
     */
    public void compressImg(List<File> fileListj) {

        ToastUtils.getInstanc(mActivity).showToast("正在上传中,请稍后...");
        Luban.get(mActivity)
                .putGear(Luban.CUSTOM_GEAR)
                .load(fileListj)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    // The parameter fileList hides the field of the same name, which is why the
                    // field is cleared through DetailsWebViewActivity.this. Both pending lists are
                    // cleared even when building the beans throws.
                    @Override
                    public void onSuccess(List<File> fileList) {
                        com.cy.app.Log.w("上传前，压缩图片完毕");
                        List<UpLoadImgBean> upLoadImgBeans = new ArrayList<UpLoadImgBean>();
                        try {
                            for (File file : fileList) {
                                UpLoadImgBean upLoadImgBean = new UpLoadImgBean();
                                upLoadImgBean.setDirtype("businesspic");
                                upLoadImgBean.setFilename(file.getName());
                                upLoadImgBean.setFilesize(UtilNetReq.getFileSize(file));
                                upLoadImgBean.setFile(UtilNetReq.fileToBase64(file));
                                upLoadImgBeans.add(upLoadImgBean);
                            }
                            upLoadImg(upLoadImgBeans);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //用完清空集合，剪裁过的集合也一并清空
                        DetailsWebViewActivity.this.fileList.clear();
                        if (selImageListj != null) {
                            selImageListj.clear();
                        }
                        DetailsWebViewActivity.this.fileListj.clear();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If compression fails, the uncompressed files passed to compressImg are
                        // uploaded instead.
                        onSuccess(fileListj);
                    }
                });
    }

    /**
     * 上传图片
     */
    private void upLoadImg(List<UpLoadImgBean> upLoadImgBeans) {
        // Posts the beans as a JSON array under "list". A failed request or a body that does not
        // parse as BeanPic sends nothing back to the page.
        final HttpJsonReqeust details = new HttpJsonReqeust(this);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        String dString = JSON.toJSONString(upLoadImgBeans);
        JSONArray imageUrlList = JSONArray.parseArray(dString);
        params.put("list", imageUrlList);
        details.postData(UrlManager.URL_BASE_UPLOAD_DEFAULT + "att/appUploadFile.action", params, new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    return;
                }
                com.cy.app.Log.i("上传成功");
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        BeanPic bean = JSON.parseObject(details.getDataString(), BeanPic.class);
                        if (bean == null) {
                            return;
                        }
                        String strJson = JSON.toJSONString(bean.getAppList());

                        // Example: pJsFun onPic, jsType 2 and an app list [{"u":"a"}] give
                        // onPic('[{"u":"a"}]',2). js is a field that doLocation also writes, and
                        // the queued runnable reads it only when it runs.
                        js = pJsFun + "(\'" + strJson + "\'," + jsType+")";
                        LogUtils.i("js交互", js);
                        webview.post(new Runnable() {
                            @Override
                            public void run() {
                                webview.loadUrl("javascript:" + js);
                            }
                        });
                    }
                };
                runOnUiThread(runnable);
            }

            @Override
            public void onProgress(long currentCount, long totalCount) {
            }
        });
    }

    /**
     * Checks the permissions in order and stops at the first denied camera or write-storage
     * permission, showing a dialog that links to the app settings. Otherwise request 100 goes on
     * to takeCamera, and results for any other code, such as 200 from openImageChooserActivity,
     * answer the waiting WebView callbacks with null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (textDialog == null) {
            textDialog = new CustomTextDialog(mActivity);
        }
        for (int i = 0; i < permissions.length; i++) {
            if (StringUtils.equals(permissions[i], Manifest.permission.CAMERA) &&
                    grantResults[i] == PackageManager.PERMISSION_DENIED) {
                textDialog.show();
                textDialog.setContext("建议将相机和读写手机存储权限开启！");
                textDialog.setRightBtnTxt("去设置").setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtils.toAppSetting(mActivity);
                    }
                });
                return;
            } else if (StringUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    grantResults[i] == PackageManager.PERMISSION_DENIED) {
                textDialog.show();
                textDialog.setContext("建议将相机和读写手机存储权限开启！");
                textDialog.setRightBtnTxt("去设置").setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtils.toAppSetting(mActivity);
                    }
                });
                return;
            }
        }

        if (requestCode == GET_PERMISSION_REQUEST) {
            takeCamera();
            return;
        }

//取消WEBVIEW的Flie回调
        if (uploadMessageAboveL != null) {
            // Without this null answer the page would still hold a pending chooser callback and
            // could not start another one.
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
            isSelectImage = false;
        }


        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
            isSelectImage = false;
        }
    }

    /**
     * 打开图片选择框
     */
    private void openImageChooserActivity() {
        List<String> permissionList = new ArrayList<>();
        //读取文件权限
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        // Asks for storage and camera with code 200 but does not wait for the answer; the sheet
        // below is shown at once.
        PermissionUtils.checkAndRequestMorePermissions(this, permissionList.toArray(new String[permissionList.size()]), 200);
        // The sheet cannot be closed with back or an outside tap, so the user must choose photo,
        // album or its cancel button. Cancel answers any waiting WebView callback with null.
        CustomOAbuttomDialog customOAbuttomDialog = new CustomOAbuttomDialog(mActivity).builder();
        customOAbuttomDialog.setCancelable(false);
        customOAbuttomDialog.setCanceledOnTouchOutside(false);
        customOAbuttomDialog.setCannelColor(R.color.theme_color);
        customOAbuttomDialog.addSheetItem("拍照", CustomOAbuttomDialog.SheetItemColor.Blue,
                new CustomOAbuttomDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        getPermissions();
                    }
                });
        customOAbuttomDialog.addSheetItem("从手机相册选取", CustomOAbuttomDialog.SheetItemColor.Blue,
                new CustomOAbuttomDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        pickImagesFromAlbum();
                    }
                });
        customOAbuttomDialog.setCancelListener(new CustomOAbuttomDialog.onCancelListener() {
            @Override
            public void onCancel() {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }

                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        });
        customOAbuttomDialog.show();
    }


    /**
     * Accepts any MIME type, and the result returns as request 113. If no app can pick a file,
     * only a toast is shown.
     */
    public void openFile() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(i, "请选择文件!"),
                    REQUEST_CODE_SELECT_WENJIAN);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mActivity, "请安装文件管理器",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Below Marshmallow, permissions are granted at install, so the camera opens directly. From M
     * on, if storage, audio or camera is missing, all three are requested with code 100 and the
     * camera opens from onRequestPermissionsResult.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                            PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                };
                ActivityCompat.requestPermissions(this, permissions, GET_PERMISSION_REQUEST);
            } else {
                takeCamera();
            }
        } else {
            takeCamera();
        }
    }

    /**
     * Image-only picker; its result returns as request 128 and goes to the WebView callbacks after
     * compression.
     */
    private void takePhoto() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        this.startActivityForResult(Intent.createChooser(i, "选择图片"),
                FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * 图片多选
     */
    private void pickImagesFromAlbum() {
        // isWeb, isCut and fileNumLimit configure ImageGridActivity, and the chosen items return
        // as request 105 under extra_result_items.
        Intent intent = new Intent(mActivity, ImageGridActivity.class);
        intent.putExtra("isWeb", 1);
        intent.putExtra("isCut", isCut);
        intent.putExtra("fileNumLimit", fileNumLimit);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    private void takeCamera() {
        @SuppressWarnings("unused")
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is the current time down to the second, from the pattern yyyyMMddHHmmss, so two
        // photos taken in the same second share one path.
        cameraFielPath = Constans.APP_PATH + "/" + DateUtil.formatDatetime(new Date(), "yyyyMMddHHmmss") + ".png";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Before Nougat a file Uri is passed. From N on, handing a file Uri to another app throws
        // FileUriExposedException, so a FileProvider content Uri under the app's authority is used
        // instead.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            Uri imgUri = Uri.fromFile(new File(cameraFielPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        } else {
            mActivity.getPackageName();
            Uri imgUri = FileProvider.getUriForFile(mActivity, "com.brarivan.glt.fileprovider", new File(cameraFielPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        }
        startActivityForResult(intent, FILE_CAMERA_RESULT_CODE);
    }

    /**
     * 上传照片
     *
     * @param intent
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(Intent intent) {
        // Returns early when there is no data. Otherwise the page receives a one-element array
        // holding a compressed copy of the file named by the data Uri, or the uncompressed file if
        // compression fails, and the callback is cleared.
        if (intent == null)
            return;
        String dataString = intent.getDataString();
        ClipData clipData = intent.getClipData();
        Uri[] results = null;
        if (clipData != null) {
            results = new Uri[clipData.getItemCount()];
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                results[i] = item.getUri();
            }
        }
        if (dataString != null) {
            results = new Uri[]{Uri.parse(dataString)};
        }
        Uri uri = Uri.parse(dataString);
        File file = new File(ContentUriUtil.getPath(mActivity, uri));
        Luban.get(mActivity)
                .putGear(Luban.THIRD_GEAR)
                .load(file)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Uri result = Uri.fromFile(file);
                        Uri[] results = new Uri[]{result};
                        uploadMessageAboveL.onReceiveValue(results);
                        uploadMessageAboveL = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        onSuccess(file);
                    }
                });

    }

    static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        // URLs without a host, such as about:blank, are treated as external. Otherwise the host
        // must equal CookiesMainUrl or end with CookiesDomain, which is a suffix match that also
        // covers subdomains.
        if (host == null) return false;
        return host.equals(UrlManager.CookiesMainUrl) || host.endsWith(UrlManager.CookiesDomain);
    }

    public static boolean hasFile(String path) {
        boolean flag = false;
        try {
            File f = new File(path);
            // Any exception, including the one from a null path, gives false.
            if (f.exists()) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    public void synCookies(Context context, String url, String cookie) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // The domain attribute makes the cookie apply to every host under CookiesDomain. The
            // sync call then flushes it through the legacy CookieSyncManager, and any exception is
            // swallowed.
            String cookieString = cookie + "; domain=" + UrlManager.CookiesDomain + "; path=\\";
            cookieManager.setCookie(UrlManager.CookiesMainUrl, cookieString);
            cookieManager.setCookie(cookieString, cookie);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {

        }
    }

    /**
     * Code 1004 in any instance posts this event. A page reloads unless it is showing the noload
     * URL, and when noload is null every receiver reloads.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventJS(BusEvents.upDateJS upDateJS) {
        // 当有消息过来时执行该方法
        if (!webview.getUrl().equals(upDateJS.noload)) {
            webview.reload();
        }
    }

    public void showBackDialog() {
        final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
        customTextDialog.show();
        customTextDialog.setContext("正在编辑,是否需要退出？");
        customTextDialog.setRightBtnTxt("退出").setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached through code 1028. The script callback runs only if code 1024 stored
                // one, and it is queued on the view just before finish.
                if (isJS == 1) {
                    jsCallBack();
                }
                finish();
                customTextDialog.dismiss();
            }
        });
        customTextDialog.setLeftBtnTxt("否").setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTextDialog.dismiss();
            }
        });
        customTextDialog.showLeftBtn();
    }

    public void showJSCallBackBackDialog() {
        final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
        customTextDialog.show();
        customTextDialog.setContext("正在编辑,是否需要退出？");
        customTextDialog.setRightBtnTxt("退出").setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog opens only when back is 1, so exiting always runs the stored
                // callback before finishing.
                jsCallBack();
                finish();
                customTextDialog.dismiss();
            }
        });
        customTextDialog.setLeftBtnTxt("否").setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTextDialog.dismiss();
            }
        });
        customTextDialog.showLeftBtn();
    }

    public void jsCallBack() {
        // Example: funcName saveDraft and param 12 give javascript:saveDraft('12'). Posting to the
        // view runs the call on its UI thread.
        final String jsC = funcName + "(\'" + param + "\')";
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl("javascript:" + jsC);
            }
        });
    }
    private void initImagePicker() {
        // The crop frame and output size follow the screen width at a 0.6 ratio; on a
        // 1080-pixel-wide screen both are 1080 by 648.
        float wight=ScreenUtil.getScreenWidth(mActivity);
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);  //不显示拍照按钮
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth((int) wight);          //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight((int) (wight*0.6));         //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX((int) wight);         //保存文件的宽度。单位像素
        imagePicker.setOutPutY((int) (wight*0.6));         //保存文件的高度。单位像素
    }

    private void doLocation() {
        BaiduMapUtilByRacer.locateAsync(new BaiduMapUtilByRacer.LocateListener() {
            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                try {

                    // String.valueOf turns any null field into the text "null" rather than
                    // throwing.
                    String lat = String.valueOf(locationBean.getLatitude());
                    String lng = String.valueOf(locationBean.getLongitude());
                    String address = String.valueOf(locationBean.getAddStr());
                    String city = String.valueOf(locationBean.getCity());
                    String district = String.valueOf(locationBean.getDistrict());
                    String province = String.valueOf(locationBean.getProvince());
                    // Example: jsFun showLoc with latitude 30.5 and longitude 114.3 gives
                    // showLoc('30.5','114.3','addr','city','district','province'), with the
                    // location's own values in place of the last four.
                    js = jsFun + "(\'" + lat + "\',\'" + lng + "\',\'" + address + "\',\'" + city + "\',\'" + district + "\',\'" + province + "\')";
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadUrl("javascript:" + js);
                        }
                    });
                } catch (Exception e) {

                }
            }

            // Failure and progress callbacks are empty, so the page gets no reply when location
            // fails.
            @Override
            public void onLocateFiled() {

            }

            @Override
            public void onLocating() {

            }
        });
    }

    public void setRightWenZhi(int type) {
        if (type == 99) {
            setRightButtonVisible(View.VISIBLE);
            // The button text is fixed when the button is created, but the click reads tuiGuang
            // each time, so a later code 1029 changes where it leads.
            setRightButtonTextFixedSize(righttitle);
            setRightButtonOnClickListen(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, NewWebActivity.class);
                    intent.putExtra(Key_URL, tuiGuang);
                    startActivity(intent);

                }
            });

        }


    }

    /**
     * 开始加载。开启倒计时，设置超时时间
     */
    private void startCountDown() {
        CountDownUtil countDownUtil = CountDownUtil.getCountDownTimer();
        countDownUtil.setCountDownInterval(1000);
        // The timeout is stored in seconds, so a value of 15 gives 15000 ms with 1-second ticks.
        countDownUtil.setMillisInFuture(PersonCenter.getInstance(mActivity).getLoadTimeOut() * 1000);
        countDownUtil.setFinishDelegate(new CountDownUtil.FinishDelegate() {
            @Override
            public void onFinish() {
                // The finish delegate switches to the UI thread before it touches any dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog cannot be cancelled, so the user must choose. Reload loads
                        // surl again through loadFirstUrl, which starts a new countdown; close
                        // stops loading, posts UpDateGtask and finishes.
                        if (!isLoadFinish) {
                            if (loadTextDialog == null) {
                                loadTextDialog = new CustomTextDialog(mActivity);
                            }
                            loadTextDialog.show();
                            loadTextDialog.setCancelable(false);
                            loadTextDialog.setContext("您当前的网络不佳，加载缓慢。")
                                    .setRightBtnTxt("重新加载").setRightBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    webview.loadFirstUrl(surl);
                                    loadTextDialog.dismiss();
                                }
                            })
                                    .setLeftBtnTxt("关闭").setLeftBtnListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            webview.stopLoading();
                                            loadTextDialog.dismiss();
                                            BusEvents.UpDateGtask updateGtask = new BusEvents.UpDateGtask();
                                            EventBus.getDefault().post(updateGtask);
                                            finish();
                                        }
                                    }).showLeftBtn();
                        }
                    }
                });
            }
        });
        countDownUtil.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //退出界面后就关闭键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard when the screen loses focus, but only if a view has focus.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
    }

    public void downLoadShoucahngjia (BeanWeb.BeanwebUser opt){
        Intent intent = new Intent(mActivity, FileExamineActivity.class);
        intent.putExtra("Key_Id", opt.fileid);
        intent.putExtra("Key_Path", opt.fileurl);
        // The extension check uses the raw name, and decoding uses the platform default charset.
        // Example: "report.pdf" with type pdf passes unchanged, while "a%20b" with type pdf
        // becomes "a b.pdf".
        if(opt.filename.contains("."+opt.filetype)){
            intent.putExtra("Key_Result", URLDecoder.decode( opt.filename) );
        }else{
            intent.putExtra("Key_Result", URLDecoder.decode( opt.filename)+"."+opt.filetype );
        }
        startActivity(intent);
    }
}
