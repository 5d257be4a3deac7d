/*
 * Runs the app's main screen: five fragments sit in a pager that cannot be swiped, driven by a
 * bottom tab bar, and tabs 1 to 3 ask for login before opening. onCreate registers the broadcast
 * receivers, asks for permissions, builds the tabs, fetches the list of web-link entries and
 * starts locating. The entries are grouped by position so that EventBus FunctionBean events can
 * open NewWebActivity with the matching URL and extras. Location results fill the city fields in
 * MyApplication and feed the CityPicker singleton. Other subscribers update the unread badge and
 * handle login, logout and media sharing.
 */
package com.brarivan.glt;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.tortevio.vjsppushservice.VJSPPushManager;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity2;
import com.lzy.imagepicker.util.SaveImageUtils;
import com.brarivan.glt.bean.BeanCheckDevice;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.bean.BeanShareVideo;
import com.brarivan.glt.bean.BeanWeb;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.CodeCity;
import com.brarivan.glt.bean.SharePhotoBean;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MessageReSendLinstener;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.common.WeChatBroadCastReceiver;
import com.brarivan.glt.database.CityCodeDBManager;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.freindpage.AddRoomFriendActivity;
import com.brarivan.glt.freindpage.FriendFragment;
import com.brarivan.glt.freindpage.MyChatGroupActivity;
import com.brarivan.glt.homepage.TestFragment;
import com.brarivan.glt.http.DownloadManager;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.login.LoginActivity;
import com.brarivan.glt.messagepage.MessageFragment;
import com.brarivan.glt.messagepage.PreviewImageActivity2;
import com.brarivan.glt.personpage.PersonalFragment;
import com.brarivan.glt.publishpage.PublishFragment;
import com.brarivan.glt.reciever.PushBroadcastReceiver;
import com.brarivan.glt.smack.BaseMessageReceiver;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.PermissionUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.UIUtils;
import com.brarivan.glt.utils.bd.BaiduMapUtilByRacer;
import com.brarivan.glt.utils.bd.LocationBean;
import com.brarivan.glt.widget.CustomTextDialog;
import com.brarivan.glt.widget.CustomViewPager;
import com.brarivan.glt.widget.ProtocolDialog;
import com.brarivan.glt.widget.tab.CommonTabLayout;
import com.brarivan.glt.widget.tab.entity.TabEntity;
import com.brarivan.glt.widget.tab.listener.CustomTabEntity;
import com.brarivan.glt.widget.tab.listener.OnTabSelectListener;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */
public class MainTabActivity extends BaseFromActivity {
    /**
     * Read from the Key_GBZC extra, defaulting to -1 when absent. Only the value 1 registers the
     * chat receiver during onCreate; otherwise that happens on the next login event.
     */
    private int gbTYPE;
    public static final String Key_GBZC = "Key_GBZC";
    private PushBroadcastReceiver pushBroadcastReceiver;
    /**
     * Holds the tab the user tapped while logged out. onEventUpDateLogin switches to it once login
     * succeeds; it stays 0 until such a tap.
     */
    private int index;
    // 未被选中的图标
    private int[] mIconUnselectIds = {
            R.drawable.shouye_01, R.drawable.pengyou_01,
            R.drawable.fabu_01, R.drawable.xiaoxi_01, R.drawable.wode_01};
    // 被选中时的图标
    private int[] mIconSelectIds = {
            R.drawable.shouye_02, R.drawable.pengyou_02,
            R.drawable.fabu_02, R.drawable.xiaoxi_02, R.drawable.wode_02};

    /**
     * Filled in initView with one entry per title, pairing mTitles[i] with the i-th selected and
     * unselected icon. Both icon arrays must therefore be at least as long as mTitles, or initView
     * throws ArrayIndexOutOfBoundsException.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * List position is the tab index used everywhere: 0 home, 1 friends, 2 publish, 3 messages, 4
     * personal. The login check uses positions 1 to 3 and the badge code uses 3, so reordering
     * this list means changing those numbers too.
     */
    private ArrayList<android.support.v4.app.Fragment> mFragments = new ArrayList<>();
    /**
     * Unregistered in onDestroy only on API 24 and above, and any exception from that call is
     * swallowed.
     */
    private WeChatBroadCastReceiver netChangeReceiver;

    /**
     * Static so other classes can switch tabs directly. It is reassigned in initView, so it refers
     * to the views of the most recently created instance of this activity.
     */
    public static CommonTabLayout tablout;
    // 聊天
    private TextView mtv_msg;

    /**
     * Static for the same reason as tablout; showTab and the tab listener both drive it.
     */
    public static CustomViewPager viewPager;
    /**
     * Set in onCreate before initView runs, because initView loops over it to build the tab
     * entries and the adapter reads it for page titles.
     */
    String[] mTitles;
    private HttpNewJsonRequest request;

    /**
     * Created and registered by receiveGuangbo and null until then. For that reason onEventLogOut
     * and onDestroy wrap its unregister call in try.
     */
    private BaseMessageReceiver mMyBroadcastRecvier;
    /**
     * Maps an entry's position string to every entry with that position, in input order. It is
     * created in onCreate before requestWebView, so the network callback and the event handler
     * always find it non-null.
     */
    private Map<String, List<BeanCommon.WebViewUrlBean>> webViewUrlBeans;

    /**
     * Order matters here. mTitles must be set before initView, and webViewUrlBeans must exist
     * before the cached sortUrlBeans call and requestWebView. cityCodeDBManager must exist before
     * doLocation, because its success callback looks up the located city in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate but before setContentView so the layout and the city picker
        // inflate with this theme.
        setTheme(R.style.DefaultCityPickerTheme);
        setContentView(R.layout.activity_main_tab);
        // Registered before anything else so push broadcasts arriving during the rest of startup
        // are received.
        receivePush();   //推送
        VJSPPushManager.getInstance().initVJSPush(getApplicationContext());
        VJSPPushManager.setLogEnable(true);
        request = new HttpNewJsonRequest(mActivity);
        this.mTitles = new String[]{"首页", "朋友", "发布", "消息","我的"};

        // Missing extra yields -1, which skips the chat receiver registration below.
        gbTYPE = getIntent().getIntExtra(Key_GBZC, -1);
         List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_SETTINGS);
        permissions.add(Manifest.permission.CALL_PHONE);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_CONTACTS);

        // These seven permissions use request code 200, and onRequestPermissionsResult has no
        // branch for 200, so their grants or denials start nothing here.
        PermissionUtils.checkAndRequestMorePermissions(this, permissions.toArray(new String[permissions.size()]), 200);

     // Asks only for coarse location, with code 100, when it is missing; the answer is handled by
     // the 100 branch of onRequestPermissionsResult.
     showContacts();
        // A new resend listener is started on every onCreate of this activity.
        MessageReSendLinstener sendLinstener = new MessageReSendLinstener();//消息重发
        sendLinstener.start();
        initView();
        webViewUrlBeans = new HashMap<>();
        // Started before the web-link request; the two run independently.
        versionUpDate();  // 版本升级
        requestWebView();
        // Only the launch extra Key_GBZC == 1 registers the chat receiver here; logged-in users
        // otherwise get it through onEventUpDateLogin.
        if (gbTYPE == 1) {
            receiveGuangbo();  //接受聊天广播
        }
        // The push binding is refreshed only for a logged-in user, since upDatePush reports on the
        // current account.
        if (PersonCenter.getInstance(this).isLogin()) {
            upDatePush();
        }
        // The cached list is applied at once so home-page clicks can be routed before the network
        // reply arrives. A successful requestWebView later clears and rebuilds the map with fresh
        // data.
        List<BeanCommon.WebViewUrlBean> viewUrlBeans = PersonCenter.getInstance(mActivity).getWebViewUrlBean();
        if (viewUrlBeans != null) {
            if (!viewUrlBeans.isEmpty()) {
                sortUrlBeans(viewUrlBeans);  // 首页点击事件统一处理
            }
        }
        // Must precede doLocation and any city pick, because both callbacks query this manager.
        cityCodeDBManager = new CityCodeDBManager(this);
        initCityPicker(); // 初始化城市选择
        // On a fresh instance requested is still false, so this request is made. The flag is set
        // only when the answer for code 1000 arrives.
        if (!requested) {
            List<String> permissions1 = new ArrayList<>();
            permissions1.add(Manifest.permission.ACCESS_COARSE_LOCATION);  //定位
            permissions1.add(Manifest.permission.ACCESS_FINE_LOCATION);
            // The callback, used when the permissions are already held, only closes a denial
            // dialog that may still be open; the real grant handling is in the 1000 branch.
            PermissionUtils.checkAndRequestMorePermissions(this, permissions1.toArray(new String[permissions1.size()]), 1000, new PermissionUtils.PermissionRequestSuccessCallBack() {
                @Override
                public void onHasPermission() {
                    //如果有权限
                    if (textDialog != null && textDialog.isShowing()) {
                        textDialog.dismiss();
                    }
                }
            });
        }
        // Started regardless of permission state. A failed fix ends in showLocalFailed, which
        // offers a retry.
        doLocation();// 定位

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Only asks for coarse location. Unlike showContacts1, it does not start locating when the
     * permission is already held, because onCreate calls doLocation itself.
     */
    public void showContacts() {
        // Android 6.0的适配
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，向用户请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        } else {
            System.out.println("定位开始！！！！！！！！！！！！！！！！");
        }
    }

    /**
     * One dialog shared by every denial path and created lazily. Reusing it means repeated denials
     * update the same dialog instead of stacking new ones.
     */
    private CustomTextDialog textDialog;
    /**
     * Set true when the answer to request 1000 arrives, and reset to false when the user taps the
     * settings button, so the flow can run again.
     */
    private boolean requested;

    /**
     * Handles code 1000 (coarse and fine, from onCreate) and code 100 (coarse, from showContacts
     * or showContacts1). A denied location permission shows a non-cancelable dialog whose button
     * opens the app settings. Grants start doLocation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1000) {
            // The whole 1000 branch sits in one try, and any exception from it is swallowed
            // silently.
            try {
                requested = true;
                if (textDialog == null) {
                    textDialog = new CustomTextDialog(mActivity);
                }
                // The loop stops at the first denied location entry and returns without locating.
                // For example, with coarse granted and fine denied, index 0 passes, index 1
                // matches the second test, the dialog is shown and the method returns.
                for (int i = 0; i < permissions.length; i++) {//如果有权限被拒绝，则弹出弹窗提示用户去设置开启权限
                    if (StringUtils.equals(permissions[i], Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // Non-cancelable, so back or an outside tap cannot dismiss it; only the
                        // settings button leads on.
                        textDialog.setCancelable(false);
                        textDialog.show();
                        textDialog.setContext("定位权限未开启\n该应用将无法使用！");
                        textDialog.setRightBtnTxt("去设置").setRightBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requested = false;
                                PermissionUtils.toAppSetting(mActivity);
                            }
                        });

                        return;
                    } else if (StringUtils.equals(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        textDialog.setCancelable(false);
                        textDialog.show();
                        textDialog.setContext("定位权限未开启\n该应用将无法使用！");
                        textDialog.setRightBtnTxt("去设置").setRightBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requested = false;
                                PermissionUtils.toAppSetting(mActivity);
                            }
                        });

                        return;
                    }
                }
                // Reached only when neither location permission was denied, so a dialog left open
                // from an earlier denial is closed before locating starts.
                if (textDialog.isShowing()) {
                    textDialog.dismiss();
                }

                //开启定位
                doLocation();

            } catch (Exception ex) {
            }

        } else if (requestCode == 100) {
            // An empty result array means the request was interrupted, so neither branch below
            // runs.
            if (grantResults.length == 0) {
                return;
            }
            if (textDialog == null) {
                textDialog = new CustomTextDialog(mActivity);
            }
            // Only index 0 is checked, because request 100 asks for a single permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 获得授权，开启定位
                doLocation();
            } else {
                // 被禁止授权
                textDialog.setCancelable(false);
                textDialog.show();
                textDialog.setContext("定位权限未开启\n该应用将无法使用！");
                textDialog.setRightBtnTxt("去设置").setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requested = false;
                        PermissionUtils.toAppSetting(mActivity);
                    }
                });
            }
        }
    }

    /**
     * Builds the five fragments and the tab entries, links the tab bar and the pager both ways,
     * and shows page 0. Swiping is disabled, so the page changes only through tab taps, showTab or
     * direct calls on the static viewPager.
     */
    private void initView() {
        tablout = (CommonTabLayout) findViewById(R.id.tablayout);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        mtv_msg = (TextView) findViewById(R.id.mtv_msg);

        mFragments.add(new TestFragment());
        mFragments.add(new FriendFragment());
        mFragments.add(new PublishFragment());
        mFragments.add(new MessageFragment());
        mFragments.add(new PersonalFragment());
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        viewPager.setCanScroll(false);
        // A limit of 4 with five pages keeps every other page alive, so fragments keep their state
        // across tab switches.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tablout.setTabData(mTabEntities);
        tablout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(final int position) {//  首页 朋友 发布 消息 我的
                // Logged-out taps on tabs 1 to 3 leave the pager where it is and store the target
                // in index. onEventUpDateLogin opens that tab after login.
                if (position == 1 || position == 2 || position == 3) {  //如果是朋友、发布、消息则需要登录
                    boolean log = PersonCenter.getInstance(mActivity).isLogin();
                    if (log) {  //页面在登录状态下
                        viewPager.setCurrentItem(position, false);    //不做动画

                        if (position == 3) { //消息页面
                            // The message page stays alive because of the offscreen limit, so
                            // switching to it does not resume it. onResume is called directly to
                            // make it refresh.
                            mFragments.get(3).onResume(); //刷新
                        }
                    } else {  //未登录弹出弹窗
                        index = position;
                        final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
                        customTextDialog.show();
                        customTextDialog.setTitleContext("请登录");
                        customTextDialog.setContext("该模块需要先登录再使用!");
                        customTextDialog.setRightBtnTxt("登录").setRightBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, LoginActivity.class);
                                // Extras read by LoginActivity; their handling is up to that
                                // screen.
                                intent.putExtra("mode", "1");
                                intent.putExtra("isPosition", 1);
                                mActivity.startActivity(intent);
                                customTextDialog.dismiss();
                            }
                        });
                        customTextDialog.setLeftBtnTxt("取消").setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                customTextDialog.dismiss();
                                // Resets both the tab bar and the pager to page 0 so the two agree
                                // again after a cancelled protected tab.
                                tablout.setCurrentTab(0);   // 取消后回到首页
                                viewPager.setCurrentItem(0, false);
                            }
                        });
                        customTextDialog.showLeftBtn();

                    }
                } else {  // 如果是首页和我的则直接跳转
                    viewPager.setCurrentItem(position, false);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the pager is moved by code, for example
                // through showTab.
                tablout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The last line of setup, so the first page shown is always home, whatever the pager
        // restored.
        viewPager.setCurrentItem(0, false);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends a HOME intent and consumes the key, so this activity is backgrounded rather
        // than finished and keeps its fragments and receivers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键时回到桌面
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the prebuilt fragments from mFragments by index, so the page count and titles follow
     * that list and mTitles.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);

        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads mTitles by the same index, so mTitles must have at least as many items as
            // mFragments.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }

    /**
     * 请求网页地址列表
     */
    private void requestWebView() {
        // Starts from the default parameter set and adds a fixed form number; the reply field
        // named webViewList carries the entries.
        final RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804251344100019");
        request.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "webViewList", new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                // Comparing String.valueOf against "1" works whether the result is a number or a
                // string. Any other result, including a failed request, falls back to the cached
                // list.
                if (StringUtils.equals("1", String.valueOf(request.getResult()))) {
                    BeanCommon beanCommon = request.getBeanObject(BeanCommon.class); //webviewurllist是一个列表数据
                    // webViewList arrives as JSON text and is parsed a second time. The anonymous
                    // TypeReference keeps the generic element type, so the list items come out as
                    // WebViewUrlBean objects and not as plain maps.
                    BeanHomePage.DAwardList<BeanCommon.WebViewUrlBean> urlBeans = JSON.parseObject(beanCommon.getWebViewList(), new TypeReference<BeanHomePage.DAwardList<BeanCommon.WebViewUrlBean>>() {
                    }.getType());
                    // Stored so the next onCreate can route clicks from the cache before this
                    // request returns.
                    PersonCenter.getInstance(MainTabActivity.this.mActivity).setWebViewUrlBean(urlBeans.getList());
                    sortUrlBeans(urlBeans.getList());
                } else {
                    List<BeanCommon.WebViewUrlBean> webViewUrlBeans = PersonCenter.getInstance(MainTabActivity.this.mActivity).getWebViewUrlBean();
                    if (webViewUrlBeans != null && !webViewUrlBeans.isEmpty()) {
                        sortUrlBeans(webViewUrlBeans);  // 首页点击事件统一处理
                    }
                }
                // Runs after either branch, so the agreement prompt appears whether or not the
                // request succeeded.
                showProtocol();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * 签署协议
     */
    private void showProtocol() {
        // Posted to the UI thread, because it is called from the network callback and dialogs must
        // be shown on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Defaults to false, so the dialog appears on every start until the user accepts
                // once.
                boolean isAgree = JyhLibrary.getValueBooleanInPrefences(MainTabActivity.this, "agreeProtocol", false);
                if (!isAgree) {
                    final ProtocolDialog protocolDialog = new ProtocolDialog(MainTabActivity.this);
                    protocolDialog.show();
                    protocolDialog.setCancelable(false);
                    protocolDialog.setBtnLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            protocolDialog.dismiss();
                            // Declining closes the activity without saving the flag, so the
                            // agreement is asked for again on the next start.
                            MainTabActivity.this.finish();
                        }
                    });

                    protocolDialog.setBtnRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            protocolDialog.dismiss();
                            // Only accepting writes the flag, which suppresses the dialog on later
                            // starts.
                            JyhLibrary.setValueInPrefences(MainTabActivity.this, "agreeProtocol", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * @param viewUrlBeans 首页点击事件
     */
    private void sortUrlBeans(List<BeanCommon.WebViewUrlBean> viewUrlBeans) {
        // Groups entries by their position string. Earlier entries are cleared first, so loading
        // the cached list and then the fresh list keeps only the fresh set. Lookups take the first
        // matching code.
        webViewUrlBeans.clear();
        // Example: entries (position "1", code A), (position "2", code B), (position "1", code C)
        // produce {"1": [A, C], "2": [B]}. List order follows input order, which decides which
        // duplicate code a lookup finds first.
        for (BeanCommon.WebViewUrlBean urlBean : viewUrlBeans) {
            String key = urlBean.getPosition();
            if (!webViewUrlBeans.containsKey(key)) {
                webViewUrlBeans.put(urlBean.getPosition(), new ArrayList<BeanCommon.WebViewUrlBean>());
            }
            webViewUrlBeans.get(key).add(urlBean);
        }
    }

    /**
     * Routes a home-page function click. It takes the entries under the event's position, finds
     * the first whose code equals the event's code, and opens the page that code selects. An
     * unknown position or code does nothing. The sticky event is removed at the end in every case,
     * so it is not delivered again to a later subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void messageEventBus(BusEvents.FunctionBean event) {
        if (webViewUrlBeans.containsKey(event.getPosition())) {
            List<BeanCommon.WebViewUrlBean> beans = webViewUrlBeans.get(event.getPosition());
            for (int i = 0; i < beans.size(); i++) {
                if (StringUtils.equals(beans.get(i).getCode(), event.getCode())) {
                    // The only branch that opens no activity: it posts the entry URL as a URLBean
                    // event for a subscriber to load.
                    if (StringUtils.equals("050701", beans.get(i).getCode())) {
                        BusEvents.URLBean currentUrl = new BusEvents.URLBean(); //首页新闻界面
                        currentUrl.setUrl(beans.get(i).getUrl());
                        EventBus.getDefault().post(currentUrl);
                        break;
                    } else if (StringUtils.equals("010801", beans.get(i).getCode())) {
                        // Login-gated. A logged-out user gets the shared login dialog, and nothing
                        // opens.
                        if (PersonCenter.getInstance(mActivity).isLogin()) {
                            String url = beans.get(i).getUrl();
                            Intent intent = new Intent(this, NewWebActivity.class);
                            intent.putExtra("Key_URL", url); // 精英问答的列表界面
                            intent.putExtra("Key_Title", event.getName());
                            intent.putExtra("Key_Type", 10);
                            intent.putExtra("code", "010802");
                            startActivity(intent);
                            break;
                        } else {
                            UIUtils.showLoginDialog(mActivity);
                            break;
                        }
                    } else if (StringUtils.equals("010701", beans.get(i).getCode())) {
                        if (PersonCenter.getInstance(mActivity).isLogin()) {
                            String url = beans.get(i).getUrl();
                            Intent intent = new Intent(this, NewWebActivity.class);
                            intent.putExtra("Key_URL", url); //我要接单的界面（我的订单）
                            intent.putExtra("Key_Title", event.getName());
                            intent.putExtra("Key_Type", 8);
                            startActivity(intent);
                            break;
                        } else {
                            UIUtils.showLoginDialog(mActivity);
                            break;
                        }
                    } else if (StringUtils.equals("010201", beans.get(i).getCode())) { //我要接单
                        String url = beans.get(i).getUrl();
                        jumpActivity(1, 1, "010207", url, event.getName());
                        break;
                    } else if (StringUtils.equals("010202", beans.get(i).getCode())) {
                        String url = beans.get(i).getUrl();
                        jumpActivity(1, 2, "010208", url, event.getName());
                        break;
                    } else if (StringUtils.equals("010203", beans.get(i).getCode())) {
                        String url = beans.get(i).getUrl();
                        jumpActivity(1, 3, "010209", url, event.getName());
                        break;
                    } else if (StringUtils.equals("010214", beans.get(i).getCode())) {
                        String url = beans.get(i).getUrl();
                        jumpActivity(1, 4, "010213", url, event.getName());
                        break;
                    } else if (StringUtils.equals("010205", beans.get(i).getCode())) {
                        String url = beans.get(i).getUrl();
                        jumpActivity(1, 5, "010211", url, event.getName());
                        break;
                    } else if (StringUtils.equals("010206", beans.get(i).getCode())) {
                        String url = beans.get(i).getUrl();
                        jumpActivity(1, 6, "010212", url, event.getName());
                        break;
                    } else if (StringUtils.equals("010401", beans.get(i).getCode())) { //我的设备
                        String url = beans.get(i).getUrl();
                        jumpActivity(3, 1, "010407", url, event.getName());
                        break;
                    } else if (StringUtils.equals("010402", beans.get(i).getCode())) {
                        String url = beans.get(i).getUrl();
                        jumpActivity(3, 2, "010408", url, event.getName());
                        break;
                    } else if (StringUtils.equals("010403", beans.get(i).getCode())) {
                        String url = beans.get(i).getUrl();
                        jumpActivity(3, 3, "010409", url, event.getName());
                        break;
                    } else if (StringUtils.equals("010404", beans.get(i).getCode())) {
                        String url = beans.get(i).getUrl();
                        jumpActivity(3, 4, "010410", url, event.getName());
                        break;
                    } else if (StringUtils.equals("010405", beans.get(i).getCode())) {
                        String url = beans.get(i).getUrl();
                        jumpActivity(3, 5, "010411", url, event.getName());
                        break;
                    } else if (StringUtils.equals("010406", beans.get(i).getCode())) {
                        String url = beans.get(i).getUrl();
                        jumpActivity(3, 6, "010412", url, event.getName());
                        break;
                    } else if (StringUtils.equals("010301", beans.get(i).getCode())) {  //我的淘宝
                        // Builds the same extras jumpActivity would, with taoType 2 and intType 1
                        // to 3 for codes 010301 to 010303.
                        String url = beans.get(i).getUrl();
                        Intent intent = new Intent(this, NewWebActivity.class);
                        intent.putExtra("Key_URL", url);
                        intent.putExtra("Key_Title", event.getName());
                        intent.putExtra("taoType", 2);
                        intent.putExtra("intType", 1);
                        intent.putExtra("code", "010304");
                        startActivity(intent);
                        break;
                    } else if (StringUtils.equals("010302", beans.get(i).getCode())) {

                        String url = beans.get(i).getUrl();
                        Intent intent = new Intent(this, NewWebActivity.class);
                        intent.putExtra("Key_URL", url);
                        intent.putExtra("Key_Title", event.getName());
                        intent.putExtra("taoType", 2);
                        intent.putExtra("intType", 2);
                        intent.putExtra("code", "010305");
                        startActivity(intent);
                        break;
                    } else if (StringUtils.equals("010303", beans.get(i).getCode())) {
                        String url = beans.get(i).getUrl();
                        Intent intent = new Intent(this, NewWebActivity.class);
                        intent.putExtra("Key_URL", url);
                        intent.putExtra("Key_Title", event.getName());
                        intent.putExtra("taoType", 2);
                        intent.putExtra("intType", 3);
                        intent.putExtra("code", "010306");
                        startActivity(intent);
                        break;
                    } else if (StringUtils.equals("010110", beans.get(i).getCode())) {
                        String url = beans.get(i).getUrl();
                        Intent intent = new Intent(this, NewWebActivity.class);
                        intent.putExtra("Key_URL", url);
                        intent.putExtra("Key_Title", event.getName());
                        // Key_Type 11 is added only for a logged-in user. Otherwise the extra is
                        // absent, and NewWebActivity sees whatever default it reads.
                        if (PersonCenter.getInstance(mActivity).isLogin()) {
                            intent.putExtra("Key_Type", 11);
                        }
                        startActivity(intent);
                        break;
                    } else if (StringUtils.equals("010501", beans.get(i).getCode())
                            || StringUtils.equals("010502", beans.get(i).getCode())) {
                        // Both code groups here open the URL with showInnerShare set to "1" and no
                        // type extras.
                        String url = beans.get(i).getUrl();
                        Intent intent = new Intent(this, NewWebActivity.class);
                        intent.putExtra("Key_URL", url);
                        intent.putExtra("Key_Title", event.getName());
                        intent.putExtra("showInnerShare", "1");
                        startActivity(intent);
                        break;
                    } else if (StringUtils.equals("010601", beans.get(i).getCode())
                            || StringUtils.equals("010605", beans.get(i).getCode())
                            || StringUtils.equals("010606", beans.get(i).getCode())
                            || StringUtils.equals("010607", beans.get(i).getCode())
                            || StringUtils.equals("010604", beans.get(i).getCode())) {
                        String url = beans.get(i).getUrl();
                        Intent intent = new Intent(this, NewWebActivity.class);
                        intent.putExtra("Key_URL", url);
                        intent.putExtra("Key_Title", event.getName());
                        intent.putExtra("showInnerShare", "1");
                        startActivity(intent);
                        break;
                    } else {
                        // Fallback for every other matched code: it opens the URL with just the
                        // title.
                        String url = beans.get(i).getUrl(); // 精英问答
                        Intent intent = new Intent(this, NewWebActivity.class);
                        intent.putExtra("Key_URL", url);
                        intent.putExtra("Key_Title", event.getName());
                        // Only position "1" entries with code 010111 or 010102 get Key_Type and
                        // code extras; any other code opens with URL and title alone.
                        if (beans.get(i).getPosition().equals("1")) {
                            if (beans.get(i).getCode().equals("010111")) { //首页精英问答跳我的提问type=1
                                intent.putExtra("Key_Type", 1);
                                intent.putExtra("code", "010113");
                            } else if (beans.get(i).getCode().equals("010102")) { //首页精英问答跳我的问答界面
                                intent.putExtra("Key_Type", 2);
                                intent.putExtra("code", "010107");
                            }
                        }
                        startActivity(intent);
                        break;
                    }

                }
            }
        }
        // Runs even when nothing matched, so an unroutable click is dropped, not kept for later.
        EventBus.getDefault().removeStickyEvent(event); //将事件移除
    }

    /**
     * Public lookup over the same grouping. It returns the first entry under pos whose code equals
     * code, or null when the position is missing or no code matches.
     */
    public BeanCommon.WebViewUrlBean getWebViewUrlBean(String pos, String code) {
        if (webViewUrlBeans.containsKey(pos)) {
            List<BeanCommon.WebViewUrlBean> beans = webViewUrlBeans.get(pos);
            for (int i = 0; i < beans.size(); i++) {
                if (StringUtils.equals(beans.get(i).getCode(), code)) {
                    return beans.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 更新推送信息
     */
    public void upDatePush() {
        // On a result of 1, ExitApp is stored as 1 in preferences; any other result leaves the
        // stored value unchanged.
        UtilNetReq.upDatePushMessage(this, 1, new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                if (details.getResult() == 1) {
                    JyhLibrary.setValueInPrefences(MainTabActivity.this, "ExitApp", 1);
                }
            }
        });
    }

    /**
     * The count is read from the chat database each time and the message argument is never
     * consulted, which is why other handlers call this with null. A positive count shows a numeric
     * badge on tab 3; zero hides it. Exceptions are printed and the badge is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(DBMessage message) {
        try {
            int unreadCount = (int) DBChatListItem.queryAllUnReadCount();
            if (unreadCount > 0) {
                tablout.showMsg(3, unreadCount);
                // Offsets the badge relative to tab 3's icon.
                tablout.setMsgMargin(3, -10, 2);// 修改消息栏的外边距
                System.out.println("VJSP=====" + unreadCount);
            } else {
                tablout.hideMsg(3);
                System.out.println("VJSP====" + unreadCount);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Same permission check as showContacts, but starts doLocation at once when coarse location is
     * already held. Without it, request 100 runs and its branch starts locating on grant.
     */
    public void showContacts1() {
        // Android 6.0的适配
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，向用户请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        } else {
            System.out.println("定位开始！！！！！！！！！！！！！！！！");
            doLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventBtton(BusEvents.BottomBar bottomBar) {
    }

    /**
     * Clears or refreshes the badge from the database, then drops the chat receiver. An unregister
     * of a receiver that was never registered throws IllegalArgumentException, which is caught and
     * printed.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventLogOut(BusEvents.LogOut logOut) {
        this.onEvent(null);
        try {
            unregisterReceiver(mMyBroadcastRecvier);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * On a successful login this renews the push binding and registers a new chat receiver. It
     * then jumps to the tab the user tried to open, or tab 0 when none was stored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventUpDateLogin(BusEvents.upDateLogin upDateLogin) {
        if (PersonCenter.getInstance(this).isLogin()) {  // 更新登录字段
            upDatePush();
            receiveGuangbo();
            showTab(index); // 跳转指定的界面
        }

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventPushUI(BusEvents.PushUI pushUI) {
        if (PersonCenter.getInstance(this).isLogin()) {
            this.onEvent(null);  //接受到推送之后更新消息的红点
        }
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void showCity(BusEvents.CityBean bean) {
        CityPicker.getInstance().show();
        EventBus.getDefault().removeStickyEvent(bean);
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvnetCurrentHomePage(BusEvents.CurrentHomePage currentHomePage) {
        showTab(0);
    }

    /**
     * 初始化城市选择
     */
    private void initCityPicker() {
        // Seeds the picker with the last located city saved by doLocation. When either the code or
        // the name is empty, null is passed and the picker starts with no located city.
        String cityCode = MyApplication.getmInstance().getLocatcityCode();
        String cityName = MyApplication.getmInstance().getLocatCityName();
        LocatedCity city = null;
        if (StringUtils.isNotEmpty(cityCode) && StringUtils.isNotEmpty(cityName)) {
            city = new LocatedCity(cityName, "", cityCode);
        }
        // Configures the CityPicker singleton once. The listener handles both a picked city and a
        // request to locate again, which simply reruns doLocation.
        CityPicker.getInstance().setFragmentManager(getSupportFragmentManager()).enableAnimation(true).setAnimationStyle(R.style.DefaultCityPickerAnimation).setLocatedCity(city).setHotCities(null).setOnPickListener(new OnPickListener() {
            @Override
            public void onPick(int position, City data) {

                if (data != null) {
                    // The city is looked up by name in the local database. If it is missing, a
                    // record of type "2" is built from the picker's own name and code, so a pick
                    // is never ignored.
                    CodeCity.RECORDSBean recordsBean = cityCodeDBManager.getCityBean(data.getName());
                    if (recordsBean == null) {
                        recordsBean = new CodeCity.RECORDSBean();
                        recordsBean.setType("2");
                        recordsBean.setC_name(data.getName());
                        recordsBean.setC_code(data.getCode());
                    }
                    MyApplication.getmInstance().setCityCode(recordsBean.getC_code());
                    String name = null;
                    // The type selects the name field: "1" uses getP_name, "2" uses getC_name, and
                    // anything else uses getCou_name. The code is always getC_code.
                    if (StringUtils.equals(recordsBean.getType(), "1")) {
                        name = recordsBean.getP_name();
                    } else if (StringUtils.equals(recordsBean.getType(), "2")) {
                        name = recordsBean.getC_name();
                    } else {
                        name = recordsBean.getCou_name();
                    }
                    MyApplication.getmInstance().setCityName(name);
                    // Unlike doLocation, a pick always overwrites the chosen name and code and
                    // always posts CityInfoBean.
                    EventBus.getDefault().post(new BusEvents.CityInfoBean(name));
                }
            }

            @Override
            public void onLocate() {

                doLocation();

            }
        });
    }

    /**
     * Created in onCreate before doLocation; both callbacks here and in initCityPicker query it.
     */
    private CityCodeDBManager cityCodeDBManager;
    /**
     * Rebuilt on each successful fix and handed to the picker as its located city.
     */
    private LocatedCity locatedCity;

    /**
     * 开启定位
     */

    public void doLocation() {

        // Locates asynchronously. On success it stores the coordinates, fills the chosen city only
        // where it is still empty, and always refreshes the located-city fields and the picker. On
        // failure it shows the retry dialog.
        BaiduMapUtilByRacer.locateAsync(new BaiduMapUtilByRacer.LocateListener() {
            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                CodeCity.RECORDSBean recordsBean = cityCodeDBManager.getCityBean(locationBean.getCity());
                // Coordinates are stored as strings built by concatenation; for example, a
                // latitude of 31.5 is stored as "31.5".
                MyApplication.getmInstance().setLatitude(locationBean.getLatitude() + "");
                MyApplication.getmInstance().setLongitude(locationBean.getLongitude() + "");
                LogUtils.i("定位", "1111111111111");
                String name = null;
                if (StringUtils.equals(recordsBean.getType(), "1")) {
                    name = recordsBean.getP_name();
                } else if (StringUtils.equals(recordsBean.getType(), "2")) {
                    name = recordsBean.getC_name();
                } else {
                    name = recordsBean.getCou_name();
                }
                // Filled only when empty, so a city the user already picked is not replaced by a
                // later fix.
                if (StringUtils.isEmpty(MyApplication.getmInstance().getCityName())) {
                    MyApplication.getmInstance().setCityName(name);
                }
                // CityInfoBean is posted only on this first fill; later fixes change the located
                // fields silently.
                if (StringUtils.isEmpty(MyApplication.getmInstance().getCityCode())) {
                    MyApplication.getmInstance().setCityCode(recordsBean.getC_code());
                    EventBus.getDefault().post(new BusEvents.CityInfoBean(name));
                }
                locatedCity = new LocatedCity(recordsBean.getC_name(), recordsBean.getP_name(), recordsBean.getC_code());
                CityPicker.getInstance().locateComplete(locatedCity, 132);
                // Always overwritten with the latest fix; initCityPicker reads these on the next
                // start.
                MyApplication.getmInstance().setLocatcityCode(recordsBean.getC_code());
                MyApplication.getmInstance().setLocatCityName(name);
            }

            @Override
            public void onLocateFiled() {
                showLocalFailed();
            }

            @Override
            public void onLocating() {
            }
        });
    }

    public void showLocalFailed() {
        // Each failure creates a new dialog with the title hidden. Retry calls showContacts1 and
        // posts HomeLocalFiale with isSuccess 1; Done posts isSuccess 2 without locating.
        final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
        customTextDialog.show();
        customTextDialog.setTitleVis(View.GONE);
        customTextDialog.setContext("获取位置信息失败请重新定位").setRightBtnTxt("重新定位").setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContacts1();
                BusEvents.HomeLocalFiale homeLocalFiale = new BusEvents.HomeLocalFiale();
                homeLocalFiale.isSuccess = 1;
                EventBus.getDefault().post(homeLocalFiale);
                customTextDialog.dismiss();
            }
        }).setLeftBtnTxt("完成").setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusEvents.HomeLocalFiale homeLocalFiale = new BusEvents.HomeLocalFiale();
                homeLocalFiale.isSuccess = 2;
                EventBus.getDefault().post(homeLocalFiale);
                customTextDialog.dismiss();
            }
        }).showLeftBtn();
    }

    /**
     * 设定广播
     */
    public void receiveGuangbo() {
        // Listens for four chat actions with one new BaseMessageReceiver. The field is reassigned
        // on every call, so unregister calls affect only the latest instance.
        final IntentFilter mIntentFilter;
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.brarivan.glt.action.MESSAGE");  //聊天广播
        mIntentFilter.addAction("com.brarivan.glt.action.ROOM_MESSAGE");
        mIntentFilter.addAction("com.brarivan.glt.action.ROOMCHAT");
        mIntentFilter.addAction("com.brarivan.glt.action.KEFU");
        mMyBroadcastRecvier = new BaseMessageReceiver();
        registerReceiver(mMyBroadcastRecvier, mIntentFilter);
    }

    /**
     * 设定推送广播
     */
    public void receivePush() {
        // Registers a PushBroadcastReceiver for the push service's action. It is called once per
        // onCreate and unregistered in onDestroy.
        final IntentFilter mIntentFilter;
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.tortevio.vjsppushservice.VJSPGLTAPPID");
        pushBroadcastReceiver = new PushBroadcastReceiver();
        registerReceiver(pushBroadcastReceiver, mIntentFilter);
    }

    /**
     * Opens NewWebActivity. dType is sent as taoType and xtype as intType, alongside the URL,
     * title and follow-up code.
     */
    public void jumpActivity(int dType, int xtype, String code, String url, String name) {

        Intent intent = new Intent(this, NewWebActivity.class);
        intent.putExtra("Key_URL", url);
        intent.putExtra("Key_Title", name);
        intent.putExtra("taoType", dType);
        intent.putExtra("intType", xtype);
        intent.putExtra("code", code);
        startActivity(intent);
    }

    /**
     * @param postiion 指定跳转的位置
     */
    public void showTab(int postiion) {
        // Sets the tab, then moves the pager with default animation; onPageSelected sets the same
        // tab again, which keeps the two in sync.
        tablout.setCurrentTab(postiion);
        viewPager.setCurrentItem(postiion);

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventCheck(BusEvents.CheckBind checkBind) {
        checkDevice();
    }

    /**
     * 检查设备
     */
    public void checkDevice() {
        // Skipped when there is no user id. A status of 0 in the reply renews the push binding;
        // parse errors or a null bean are swallowed and change nothing.
        if (!StringUtils.isEmpty(PersonCenter.getInstance(mActivity).getUserId())) {
            UtilNetReq.CheckDeviceUserBand(mActivity, PersonCenter.getInstance(MainTabActivity.this.mActivity).getUserId(), new UtilNetReq.OnNetResultListener() {
                @Override
                public void onUIFinish(HttpJsonReqeust details) {
                    try {
                        BeanCheckDevice beanCheckDevice = details.getBeanObject(BeanCheckDevice.class);
                        if (beanCheckDevice.getStatus() == 0) { //绑定
                            upDatePush();
                        }
                    } catch (Exception ex) {

                    }
                }
            });

        }

    }

    @Override
    protected void onDestroy() {
        // Every unregister is wrapped in try, since a receiver that was never registered makes
        // unregisterReceiver throw.
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                unregisterReceiver(netChangeReceiver);
            } catch (Exception ex) {

            }
        }

        // The three calls share one try, so they run in order and stop at the first that throws.
        try {
            unregisterReceiver(pushBroadcastReceiver);
            unregisterReceiver(mMyBroadcastRecvier);
            EventBus.getDefault().unregister(this);

        } catch (Exception ex) {

        }
        // Runs the inherited houTaiQingQiu only for a logged-in user.
        if (PersonCenter.getInstance(mActivity).isLogin()) {
            houTaiQingQiu();
        }

    }

    /**
     * 图片分享界面消息代理
     *
     * @param handlerBean
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void handlerShare(ImagePreviewDelActivity2.HandlerBean handlerBean) {
        // Type 1 sends the image to MyChatGroupActivity, type 2 to AddRoomFriendActivity, and type
        // 3 saves it; any other type is ignored.
        switch (handlerBean.getType()) {
            case 1:
                //分享给朋友
                Intent intent = new Intent(this, MyChatGroupActivity.class);
                sharePhoto(handlerBean.getImageItem(), intent);
                break;
            case 2:
                //分享给好友
                Intent intent2 = new Intent(this, AddRoomFriendActivity.class);
                sharePhoto(handlerBean.getImageItem(), intent2);
                break;
            case 3:
                //保存图片
                savePhoto(handlerBean.getImageItem());

                break;

        }
    }

    /**
     * 聊天详情中图片分享给朋友或者保存在本地
     *
     * @param handlerBean
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void handlerChatImageShare(PreviewImageActivity2.ImageHandlerBean handlerBean) {
        // Same dispatch as handlerShare, for images opened from chat details.
        switch (handlerBean.getType()) {
            case 1:
                //分享给朋友
                Intent intent = new Intent(this, MyChatGroupActivity.class);
                sharePhoto(handlerBean.getImageItem(), intent);
                break;
            case 2:
                //分享给好友
                Intent intent2 = new Intent(this, AddRoomFriendActivity.class);
                sharePhoto(handlerBean.getImageItem(), intent2);
                break;
            case 3:
                //保存图片
                savePhoto(handlerBean.getImageItem());

                break;

        }
    }

    private void savePhoto(ImageItem imageItem) {
        // Posts DialogBean(1) first, before any file work, so the preview screen hears about the
        // save at once.
        EventBus.getDefault().post(new ImagePreviewDelActivity2.DialogBean(1));
        // mkdir creates only the last folder, so this succeeds only when DCIM already exists on
        // external storage.
        File appDir = new File(Environment.getExternalStorageDirectory(), "DCIM/pic");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // Millisecond time names the file, for example 1234567890123.jpg, so two saves in the same
        // millisecond would share one name.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        if (!file.exists()) {
            // An empty file is created for the download to write into. An IOException is printed
            // and the download is still attempted.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        DownloadManager downloadManager = DownloadManager.get();
        downloadManager.downloadBitMap(imageItem.path, file.getAbsolutePath(), new DownloadManager.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
            }

            @Override
            public void onDownloadSuccessWithBitmap(final Bitmap bitmap) {
                // The bitmap is saved to the gallery on the UI thread after the download finishes;
                // failures reach onDownloadFailed, which does nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         SaveImageUtils.saveBmp2Gallery(bitmap, MainTabActivity.this);
                    }
                });

            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {

            }
        });

    }

    /**
     * 分享图片给朋友
     */
    private void sharePhoto(final ImageItem imageItem, final Intent intent) {
        // Runs on a new thread, because Glide's get() blocks until the image is loaded. The share
        // screen is then opened from the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks until Glide has loaded and resized the image to the item's width and
                    // height. A failure here lands in the outer catch, and no share screen opens.
                    final Bitmap bitmap = Glide.with(mActivity).load(imageItem.path).asBitmap().fitCenter().into(imageItem.width, imageItem.height).get();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //分享之前预先取图片的大小
                            if (imageItem.path.startsWith("http://") || imageItem.path.startsWith("https://")) {  // 如果是网络上的图片
                                // For remote images, the size is read from a second load, and the
                                // share screen opens only when that load delivers a bitmap.
                                Glide.with(getApplicationContext()).load(imageItem.path).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        int width = resource.getWidth();
                                        int height = resource.getHeight();
                                        LogUtils.e("width_height", "width " + width + "--------height " + height);
                                        SharePhotoBean photoBean = new SharePhotoBean(width, height, null, imageItem.path);
                                        intent.putExtra("action", photoBean);
                                        startActivity(intent);
                                    }
                                });

                            } else {
                                try {
                                    // Local files are measured from their header alone;
                                    // SharePhotoBean gets the real width and height, with 800 by
                                    // 800 used when the array is null.
                                    int[] s = getImageWidthHeight(imageItem.path);
                                    if (s != null) {
                                        SharePhotoBean photoBean = new SharePhotoBean(s[0], s[1], null, imageItem.path);
                                        intent.putExtra("action", photoBean);
                                        startActivity(intent);
                                    } else {
                                        SharePhotoBean photoBean = new SharePhotoBean(800, 800, null, imageItem.path);
                                        intent.putExtra("action", photoBean);
                                        startActivity(intent);
                                    }
                                } catch (Exception ex) {

                                }

                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Decodes only the image header, so no pixel memory is allocated. A 1080x1920 file returns
     * {1080, 1920}, and an undecodable one leaves both values at -1.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 代理视频分享
     *
     * @param videoHandlerBean
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventShiGongVideo(BusEvents.VideoHandlerBean videoHandlerBean) {
        // Type 1 shares the video to MyChatGroupActivity and type 2 to AddRoomFriendActivity;
        // other types are ignored.
        switch (videoHandlerBean.getType()) {
            case 1:    //分享给朋友
                Intent intent = new Intent(this, MyChatGroupActivity.class);
                sendToGroupAndSingle(videoHandlerBean.getBeanWeb(), intent, 1);
                break;
            case 2:   //分享给好友
                Intent intent1 = new Intent(this, AddRoomFriendActivity.class);
                sendToGroupAndSingle(videoHandlerBean.getBeanWeb(), intent1, 2);
                break;
            default:

                break;
        }

    }

    /**
     * 分享给好友或者群聊
     */
    public void sendToGroupAndSingle(BeanWeb.BeanwebUser beanwebUser, Intent intent, int type) {
        // Both branches build the same BeanShareVideo from the video URL, picture URL and play
        // time, so the target screen depends only on the intent passed in.
        if (type == 1) {
            BeanShareVideo beanShareVideo = new BeanShareVideo(beanwebUser.getVideoUrl(), beanwebUser.getPicUrl(), beanwebUser.palyTime);
            intent.putExtra("beanShareVideo", beanShareVideo);
            startActivity(intent);
        } else {
            BeanShareVideo beanShareVideo = new BeanShareVideo(beanwebUser.getVideoUrl(), beanwebUser.getPicUrl(), beanwebUser.palyTime);
            intent.putExtra("beanShareVideo", beanShareVideo);
            startActivity(intent);
        }


    }


}
