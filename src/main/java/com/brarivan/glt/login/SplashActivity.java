/*
 * Runs the splash screen that decides how the app starts. onCreate asks for location and a batch
 * of other runtime permissions and starts a 60-second countdown; if no city code is stored it
 * begins locating the device, otherwise it only loads the saved account and password. Once a city
 * code exists, onResume runs the device-binding check once per instance and fetches the home-page
 * web view list. Failed or absent logins end in getTempToke, which stores a temporary token and
 * opens MainTabActivity after a one-second delay; a successful updateInfo login sets up the XMPP
 * server and opens MainTabActivity directly. State is shared through the MyApplication and
 * PersonCenter singletons and the preference keys "account", "pwd" and "isFrist".
 */
package com.brarivan.glt.login;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.tortevio.vjsppushservice.VJSPPushManager;
import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanCheckDevice;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.bean.BeanLogin;
import com.brarivan.glt.bean.BeanUserInfo;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.CodeCity;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.database.CityCodeDBManager;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.AppManager;
import com.brarivan.glt.utils.CountDownUtil;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.PermissionUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.utils.bd.BaiduMapUtilByRacer;
import com.brarivan.glt.utils.bd.LocationBean;
import com.brarivan.glt.widget.CustomTextDialog;
import com.brarivan.glt.xmpp.ConfigUtil;
import com.brarivan.glt.xmpp.service.XmppService;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.model.LocatedCity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch screen that picks between two paths: locating the device to obtain a city code, or
 * re-authenticating a stored user. Both paths end by replacing itself with MainTabActivity.
 */
public class SplashActivity extends BaseFromActivity {
    /**
     * Delay before getTempToke stores the token and navigates: 1 * 1000 = 1000 ms.
     */
    private final int DELAY_TIME = 1 * 1000;

    /**
     * Built from the database record after a successful location and handed to CityPicker as the
     * located city.
     */
    private LocatedCity locatedCity;
    private CityCodeDBManager cityCodeDBManager;

    /**
     * Timer set up in onCreate with a 1000 ms interval and a 60000 ms span, which gives 60 ticks
     * before the finish callback.
     */
    private CountDownUtil countDownUtil;

    /**
     * Guards checkDevice so that repeated onResume calls send the binding request only once for
     * this activity instance.
     */
    private boolean doFlag;
    /**
     * Set true when the location dialog is shown or a location permission result arrives, and set
     * false when the user taps the settings button.
     */
    private boolean requested;
    private CustomTextDialog textDialog;
    /**
     * Launch counter read from the "isFrist" preference. An empty value counts as 1, meaning first
     * launch, and getTempToke writes "2" before opening the main tab.
     */
    private int isFrist;
    private boolean isFinish;

    /**
     * Stored credentials read from the "account" and "pwd" preferences, which checkDevice later
     * passes to updateInfo for re-login.
     */
    String userName;
    String pwd;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.activity_splash);

        // Asks for coarse location right away with request code 100, before the intent-flag check,
        // so the prompt can appear even when the activity is about to finish.
        showContacts1();

        // Push initialisation runs before the early-finish branch, so it happens on every
        // creation.
        VJSPPushManager.getInstance().initVJSPush(getApplicationContext());
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward. Finishing
        // here stops the splash flow from running again on top of it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            String fristValue = JyhLibrary.getValueStringInPrefences(SplashActivity.this, "isFrist");
            if (!TextUtils.isEmpty(fristValue)) {
                // The stored value must be numeric; Integer.valueOf throws on anything else.
                isFrist = Integer.valueOf(fristValue);
            } else {
                isFrist = 1;
            }
            // On first launch, shows a hint to check location or GPS if the home page never opens,
            // and resets the two PersonCenter flags to 0.
            if (isFrist == 1) {
                ToastUtils.getInstanc(this).showToast("如果长期无法进入首页,请检查是否打开位置信息或者GPS");
                PersonCenter.getInstance(mActivity).setIsSy(0);
                PersonCenter.getInstance(mActivity).setIszD(0);
            }

            cityCodeDBManager = new CityCodeDBManager(this);
            // These permissions are requested with code 200. onRequestPermissionsResult only
            // branches on 100 and 1000, so this result opens no dialog.
            List<String> strings = new ArrayList<>();
            strings.add(Manifest.permission.WRITE_APN_SETTINGS);
            strings.add(Manifest.permission.READ_PHONE_STATE);
            strings.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            strings.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            strings.add(Manifest.permission.CALL_PHONE);
            strings.add(Manifest.permission.RECORD_AUDIO);
            strings.add(Manifest.permission.CAMERA);
            strings.add(Manifest.permission.WRITE_SETTINGS);
            strings.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            //获取权限
            PermissionUtils.checkAndRequestMorePermissions(this, strings.toArray(new String[strings.size()]), 200);

            // The countdown runs its finish delegate on the UI thread through runOnUiThread, after
            // 60000 ms at 1000 ms steps.
            countDownUtil = CountDownUtil.getCountDownTimer();
            countDownUtil.setCountDownInterval(1000);
            countDownUtil.setMillisInFuture(60000);
            countDownUtil.setTickDelegate(new CountDownUtil.TickDelegate() {
                @Override
                public void onTick(long pMillisUntilFinished) {

                }
            });

            countDownUtil.setFinishDelegate(new CountDownUtil.FinishDelegate() {
                @Override
                public void onFinish() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!SplashActivity.this.isFinish) {
                                }
                            } catch (Exception pE) {
                            }
                        }
                    });

                }
            });
            countDownUtil.start();

            // With no city code, location starts here; otherwise only the credentials are loaded.
            // The network calls wait until onResume, which follows onCreate.
            if (StringUtils.isEmpty(MyApplication.getmInstance().getCityCode())) {
                showContacts();
            } else {
                userName = JyhLibrary.getValueStringInPrefences(SplashActivity.this, "account");
                pwd = JyhLibrary.getValueStringInPrefences(SplashActivity.this, "pwd");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (StringUtils.isEmpty(MyApplication.getmInstance().getCityCode())) {
            showContacts();
        } else {
            userName = JyhLibrary.getValueStringInPrefences(SplashActivity.this, "account");
            pwd = JyhLibrary.getValueStringInPrefences(SplashActivity.this, "pwd");

            if (!doFlag) {
                doFlag = true;
                checkDevice();
            }
            requestWebView();
            //首页web接口请求
        }
    }

    /**
     * 手动开启与设置与手机定位权限
     */
    public void checkLocationPermission() {
        // With location services off, shows a dialog that cannot be cancelled. Its button clears
        // requested, opens the app settings and dismisses the dialog.
        if (!PermissionUtils.isLocServiceEnable(this)) {   //GPS是否打开
            requested = true;
            if (textDialog == null) {
                textDialog = new CustomTextDialog(mActivity);
            }
            textDialog.setCancelable(false);
            textDialog.show();
            textDialog.setContext("定位权限未开启\n该应用将无法使用！");
            textDialog.setRightBtnTxt("去设置").setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requested = false;
                    PermissionUtils.toAppSetting(mActivity);
                    textDialog.dismiss();
                }
            });
        } else {
            // Both AppOps checks use OPSTR_FINE_LOCATION; if either returns MODE_IGNORED, the same
            // settings dialog is shown.
            int result = PermissionUtils.checkOp(SplashActivity.this, 2, AppOpsManager.OPSTR_FINE_LOCATION);
            int result1 = PermissionUtils.checkOp(SplashActivity.this, 1, AppOpsManager.OPSTR_FINE_LOCATION);
            if (AppOpsManager.MODE_IGNORED == result || AppOpsManager.MODE_IGNORED == result1) {
                // 禁止定位服务
                requested = true;
                if (textDialog == null) {
                    textDialog = new CustomTextDialog(mActivity);
                }
                textDialog.setCancelable(false);
                textDialog.show();
                textDialog.setContext("定位权限未开启\n该应用将无法使用！");
                textDialog.setRightBtnTxt("去设置").setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requested = false;
                        PermissionUtils.toAppSetting(mActivity);
                        textDialog.dismiss();
                    }
                });
            }
        }

    }


    /**
     * 检测账号绑定设备，第一次获取TempToken
     */
    public void checkDevice() {
        // Only a stored user id triggers the server binding check; without one the app falls
        // straight to a temporary token.
        if (!StringUtils.isEmpty(PersonCenter.getInstance(mActivity).getUserId())) {
            UtilNetReq.CheckDeviceUserBand(mActivity, PersonCenter.getInstance(mActivity).getUserId(), new UtilNetReq.OnNetResultListener() {
                @Override
                public void onUIFinish(final HttpJsonReqeust pDetails) {
                    try {
                        // A result other than 1 does nothing further, so the splash waits for
                        // another path, such as location, to move on. Any exception thrown while
                        // handling the response falls back to getTempToke.
                        if (pDetails.getResult() == 1) {
                            BeanCheckDevice beanCheckDevice = pDetails.getBeanObject(BeanCheckDevice.class);
                            // Status 0 together with a stored "cid" means the account is logged in
                            // on another device. The user must then confirm, which clears the user
                            // id and requests a temporary token. Status 0 without a "cid", or any
                            // other status, re-logs in with the stored credentials.
                            if (beanCheckDevice.getStatus() == 0) {
                                if (!StringUtils.isEmpty(JyhLibrary.getValueStringInPrefences(SplashActivity.this.mActivity, "cid"))) {
                                    //展示对话框
                                    final CustomTextDialog customTextDialog = new CustomTextDialog(SplashActivity.this.mActivity);
                                    if (!customTextDialog.isShowing()) {
                                        customTextDialog.show();
                                        customTextDialog.setContext("您的账户在其他设备上登录，请重新登录！");
                                        customTextDialog.setRightBtnTxt("知道了").setRightBtnListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                PersonCenter.getInstance(mActivity).setUserId("");
                                                getTempToke(true);
                                                customTextDialog.dismiss();

                                            }
                                        });
                                        customTextDialog.setCancelable(false);
                                    }
                                } else {
                                    updateInfo(userName, pwd);
                                }
                            } else {
                                updateInfo(userName, pwd);
                            }
                        }
                    } catch (Exception pE) {
                        getTempToke(true);
                    }

                }

            });
        } else {
            getTempToke(true);
        }
    }

    /**
     * 百度地图定位
     */
    private void doLocation() {
        // Location runs asynchronously. Both success and failure store coordinates, reload the
        // credentials, request a temporary token when there is no user id, and fetch the web view
        // list.
        BaiduMapUtilByRacer.locateAsync(new BaiduMapUtilByRacer.LocateListener() {

            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                // Looks up the region record by the located city name. type "1" takes the province
                // name, "2" the city name, and anything else the county name; for example, a
                // record of type "2" yields getC_name().
                final CodeCity.RECORDSBean recordsBean = cityCodeDBManager.getCityBean(locationBean.getCity());
                MyApplication.getmInstance().setLatitude(String.valueOf(locationBean.getLatitude()));
                MyApplication.getmInstance().setLongitude(String.valueOf(locationBean.getLongitude()));
                String name = "";
                if (StringUtils.equals(recordsBean.getType(), "1")) {//省
                    name = recordsBean.getP_name();
                } else if (StringUtils.equals(recordsBean.getType(), "2")) {//市
                    name = recordsBean.getC_name();
                } else {

                    name = recordsBean.getCou_name();
                }

                // City name and code are only filled when empty, so a value already stored is
                // kept. The CityInfoBean event is posted only when the code was newly set here.
                if (StringUtils.isEmpty(MyApplication.getmInstance().getCityName())) {
                    //城市名
                    MyApplication.getmInstance().setCityName(name);
                }
                if (StringUtils.isEmpty(MyApplication.getmInstance().getCityCode())) {
                    //城市码
                    MyApplication.getmInstance().setCityCode(recordsBean.getC_code());
                    EventBus.getDefault().post(new BusEvents.CityInfoBean(name));
                }

                // The located city always uses the record's city name, province name and city
                // code, whatever its type.
                locatedCity = new LocatedCity(recordsBean.getC_name(), recordsBean.getP_name(), recordsBean.getC_code());
                // 132: 定位成功
                CityPicker.getInstance().locateComplete(locatedCity, 132);
                //定位城市名
                MyApplication.getmInstance().setLocatcityCode(recordsBean.getC_code());
                MyApplication.getmInstance().setLocatCityName(name);


                userName = JyhLibrary.getValueStringInPrefences(SplashActivity.this, "account");
                pwd = JyhLibrary.getValueStringInPrefences(SplashActivity.this, "pwd");

                // With a stored user id no token is requested here; that user goes through
                // checkDevice in onResume instead.
                if (StringUtils.isEmpty(PersonCenter.getInstance(mActivity).getUserId())) {
                    getTempToke(true);
                }
                requestWebView();
            }

            @Override
            public void onLocating() {
                LogUtils.i("百度地图定位", "定位中.....");
            }

            @Override
            public void onLocateFiled() {
                LogUtils.i("百度地图定位", "定位失败");
                //默认经纬度
                MyApplication.getmInstance().setLatitude("31.1423");
                MyApplication.getmInstance().setLongitude("121.2959");

                userName = JyhLibrary.getValueStringInPrefences(SplashActivity.this, "account");
                pwd = JyhLibrary.getValueStringInPrefences(SplashActivity.this, "pwd");

                if (StringUtils.isEmpty(PersonCenter.getInstance(mActivity).getUserId())) {
                    getTempToke(true);
                }
                requestWebView();
            }

        });

    }

    public void showContacts() {
        // Uses request code 100, which onRequestPermissionsResult handles; without the permission,
        // location waits for a later onResume.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        } else {
            //定位
            System.out.println("定位开始！！！！！！！！！！！！！！！！");
            // Re-checks the city code so that a code set between calls does not start a second
            // location.
            if (StringUtils.isEmpty(MyApplication.getmInstance().getCityCode())) {
                doLocation();
            }
        }
    }

    /**
     * Same permission request as showContacts, but it never starts locating; onCreate uses it
     * before the city code is checked.
     */
    public void showContacts1() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        } else {
            //定位
            System.out.println("定位开始！！！！！！！！！！！！！！！！");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 100 and 1000 share one handler. The first denied coarse or fine location entry
        // shows the settings dialog and returns; if none is denied, an open dialog is dismissed.
        // For example, permissions {ACCESS_COARSE_LOCATION} with grants {PERMISSION_DENIED} shows
        // the dialog.
        switch (requestCode) {
            case 100:
            case 1000:
                requested = true;
                // The dialog is created lazily and reused, so checkLocationPermission and this
                // handler show the same instance.
                if (textDialog == null) {
                    textDialog = new CustomTextDialog(mActivity);
                }
                for (int i = 0; i < permissions.length; i++) {
                    if ((StringUtils.equals(permissions[i], Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_DENIED) || (StringUtils.equals(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_DENIED)) {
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
                if (textDialog.isShowing()) {
                    textDialog.dismiss();
                }
        }
    }

    public void getTempToke(boolean isFirst) {
        // Posts getTempToken.action with the default parameters. On any result other than 1
        // nothing happens and the splash stays.
        final HttpJsonReqeust detail = new HttpJsonReqeust(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        detail.postData(UrlManager.URL_BASE_DEFAULT + "getTempToken.action", params, new HttpRequestListener() {
            @Override
            public void onFinish(boolean pIsSuccess) {
                // Running on the UI thread means the new Handler is bound to the main looper, so
                // the delayed navigation runs on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (detail.getResult() == 1) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The token is stored both application-wide and in
                                    // PersonCenter as the temporary token.
                                    MyApplication.getmInstance().setToken(detail.getHttpToken());
                                    PersonCenter.getInstance(mActivity).setLinshiToken(detail.getHttpToken());
                                    // Navigation and the "isFrist" = "2" write happen only when
                                    // AppManager.isMainTabActivity() returns true.
                                    if (AppManager.getAppManager().isMainTabActivity()) {//判断Activity是否存在栈中
                                        Intent intent = new Intent(mActivity, MainTabActivity.class);
                                        JyhLibrary.setValueInPrefences(SplashActivity.this, "isFrist", "2");
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }, DELAY_TIME);

                        }
                    }
                });

            }


            @Override
            public void onProgress(long pCurrent, long pTotal) {

            }
        });

    }

    /*******************************登录接口******************************/
    private void updateInfo(String userName, String pwd) {
        final HttpJsonReqeust httpJsonReqeust = new HttpJsonReqeust(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();

        //第三方登录前提条件，绑定过
        if (PersonCenter.getInstance(mActivity).getThreeType() == 0) {
            params.put("userName", userName);//账号
            params.put("passWord", pwd);//密码
        } else {
            if (StringUtils.isEmpty(PersonCenter.getInstance(mActivity).getThreeWxCode()) && StringUtils.isEmpty(PersonCenter.getInstance(mActivity).getThreeQQCode())) {
                params.put("userName", userName);//账号
                params.put("passWord", pwd);//密码
            } else {
                if (PersonCenter.getInstance(mActivity).getThreeType() == 1) {
                    params.put("openId", PersonCenter.getInstance(mActivity).getThreeWxCode());//微信 用该参数
                } else if (PersonCenter.getInstance(mActivity).getThreeType() == 2) {
                    params.put("qqCode", PersonCenter.getInstance(mActivity).getThreeQQCode());//qq用该参数
                }
            }
        }


        // The current application token travels with the login request; when the server returns a
        // new one, it replaces the stored token.
        httpJsonReqeust.setHttpToken(MyApplication.getmInstance().getToken());
        httpJsonReqeust.postDataLogin(UrlManager.URL_BASE_LOGIN,
                params, new HttpRequestListener() {

                    @Override
                    public void onFinish(boolean pIsSuccess) {
                        // "0000" is the success code, and flag 1 marks a valid user. Only then are
                        // the profile fields and the userId, account and pwd preferences written.
                        // The saved account and password are this method's arguments.
                        if (StringUtils.equals(httpJsonReqeust.getCode(), "0000")) {
                            //认证成功
                            if (!StringUtils.isEmpty(httpJsonReqeust.getHttpToken())) {
                                MyApplication.getmInstance().setToken(httpJsonReqeust.getHttpToken());
                            }

                            BeanLogin.SubBeanLoin loin = JSON.parseObject(httpJsonReqeust.getDataString(), BeanLogin.SubBeanLoin.class);

                            if (StringUtils.equals("1", String.valueOf(loin.getFlag()))) {//1有效用户
                                String userId = loin.getUserId();
                                PersonCenter.getInstance(mActivity).setBangWx(loin.getWxBand());
                                PersonCenter.getInstance(mActivity).setBangQQ(loin.getQqBand());
                                JyhLibrary.setValueInPrefences(SplashActivity.this, "offineTime", loin.getOffineTime());
                                PersonCenter.getInstance(SplashActivity.this).setUserId(userId);
                                PersonCenter.getInstance(mActivity).setHeadpic(loin.getHeadpic());
                                PersonCenter.getInstance(mActivity).setUserName(loin.getRealName());

                                //将登录信息保存在本地
                                JyhLibrary.setValueInPrefences(SplashActivity.this, "userId", userId);
                                JyhLibrary.setValueInPrefences(SplashActivity.this, "account", userName);
                                JyhLibrary.setValueInPrefences(SplashActivity.this, "pwd", pwd);

                                MyApplication.mCurrentUserNickName = loin.getRealName();
                                MyApplication.mCurrentChatUser = JyhLibrary.getValueStringInPrefences(SplashActivity.this, "account");
                            }
                        }

                        // The UI-thread part parses the same response again. A valid user is
                        // connected to chat and sent to the main tab. Flag not 1 clears the send
                        // queue, user data and third-party binding, then requests a temporary
                        // token. A code other than "0000" does nothing.
                        Runnable r = new Runnable() {

                            @Override
                            public void run() {
                                //认证成功
                                if (StringUtils.equals(httpJsonReqeust.getCode(), "0000")) {



                                    BeanLogin.SubBeanLoin loin = JSON.parseObject(httpJsonReqeust.getDataString(), BeanLogin.SubBeanLoin.class);
                                    if (StringUtils.equals("1", String.valueOf(loin.getFlag()))) {//1有效用户
                                        MyApplication.isMain = true;


                                        String strUser = JyhLibrary.getValueStringInPrefences(SplashActivity.this, "account");
                                        // The chat id is the stored account just written by the
                                        // first part, not a server field.
                                        PersonCenter.getInstance(mActivity).setUserofId(strUser);
                                       MyApplication.userMe.setOfId(strUser);

                                        // getOfPath() is expected as "host:port"; for example
                                        // "h:5222" gives server "h" and port 5222. A value without
                                        // a colon throws on index 1.
                                        ConfigUtil.REAL_XMPP_SERVER = loin.getOfPath().split(":")[0];
                                        ConfigUtil.PORT = Integer.parseInt(loin.getOfPath().split(":")[1]);


                                        ToastUtils.getInstanc(SplashActivity.this).showToast("登录成功");

                                        XmppService.login(SplashActivity.this);

                                        if (AppManager.getAppManager().isMainTabActivity()) {//判断Activity是否存在栈中
                                            Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
                                            // Key_GBZC = 1 marks a launch that arrives from a
                                            // successful automatic login, unlike the token path,
                                            // which adds no extra.
                                            intent.putExtra("Key_GBZC", 1);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        MyApplication.sendQueue.clear();
                                        PersonCenter.getInstance(UtilContext.getContext()).setLasttime("");
                                        PersonCenter.getInstance(mActivity).setUserId("");

                                        PersonCenter.getInstance(mActivity).setBeanUserInfo(null);
                                        PersonCenter.getInstance(mActivity).setThreeQQCode("");//之前绑定过的三方登录去掉
                                        PersonCenter.getInstance(mActivity).setThreeWxCode("");
                                        PersonCenter.getInstance(mActivity).setThreeType(0);

                                        getTempToke(true);
                                    }
                                }

                            }
                        };
                        runOnUiThread(r);
                    }

                    @Override
                    public void onProgress(long pCurrent, long pTotal) {

                    }
                });

    }


    /**
     * 获取用户信息接口
     */
    public void getUserInfo() {
        // Posts loadMultipleData.action with the fixed user-information form number and the stored
        // user id. On result 1 it refreshes the token if one came back and stores the parsed
        // BeanUserInfo in PersonCenter.
        final HttpNewJsonRequest detailsRequest = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804200940100003");//用户信息表单
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        detailsRequest.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findUserInfo", new HttpRequestListener() {
            @Override
            public void onFinish(boolean pIsSuccess) {
                if (detailsRequest.getResult() == 1) {
                    if (!StringUtils.isEmpty(detailsRequest.getHttpToken())) {
                        MyApplication.getmInstance().setToken(detailsRequest.getHttpToken());
                    }

                    BeanCommon common = detailsRequest.getBeanObject(BeanCommon.class);
                    // findUserInfo is a JSON string inside the common bean, so it is parsed a
                    // second time into its own type.
                    BeanUserInfo beanUserInfo = JSON.parseObject(common.getFindUserInfo(), BeanUserInfo.class);
                    PersonCenter.getInstance(mActivity).setBeanUserInfo(beanUserInfo);
                }

            }

            @Override
            public void onProgress(long pCurrent, long pTotal) {

            }
        });

    }

    /**
     * 首页WebView请求地址展示
     */
    private void requestWebView() {
        // Uses the shared HttpNewJsonRequest instance rather than a new one, and sends the form
        // number with the "webViewList" key. Each resume with a city code, and each location
        // callback, sends it again.
        final HttpNewJsonRequest request = HttpNewJsonRequest.getInstance(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804251344100019");
        request.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "webViewList", new HttpRequestListener() {
            @Override
            public void onFinish(boolean pIsSuccess) {
                // Compares the numeric result as text, so only a result of exactly 1 stores the
                // list.
                if (StringUtils.equals("1", String.valueOf(request.getResult()))) {
                    BeanCommon common = request.getBeanObject(BeanCommon.class);
                    // The anonymous TypeReference subclass keeps the generic arguments at runtime,
                    // so fastjson builds WebViewUrlBean elements inside DAwardList instead of
                    // plain maps.
                    BeanHomePage.DAwardList<BeanCommon.WebViewUrlBean> webViewUrlBeanList = JSON.parseObject(common.getWebViewList(), new TypeReference<BeanHomePage.DAwardList<BeanCommon.WebViewUrlBean>>() {
                    }.getType());
                    PersonCenter.getInstance(mActivity).setWebViewUrlBean(webViewUrlBeanList.getList());
                }

            }

            @Override
            public void onProgress(long pCurrent, long pTotal) {

            }
        });
    }


}
