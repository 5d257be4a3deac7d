/*
 * Sets up the whole app at process start: the database, crash reporting, sharing, maps, the camera
 * SDK, the HTTP clients and the network receiver. It also holds static state shared across the
 * app, such as the XMPP connection, the pending-send queue, room lists and screen size. Location
 * values are cached in fields and mirrored in preferences through JyhLibrary. Each getter reloads
 * its value from preferences while the field is empty, and each setter writes to both.
 * doLocation() starts an async location lookup and stores the resolved city through those setters.
 */
package com.brarivan.glt.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.multidex.MultiDexApplication;
import android.view.WindowManager;

import com.activeandroid.ActiveAndroid;
import com.baidu.mapapi.SDKInitializer;
import com.cy.app.Log;
import com.torriren.jyhlibrary.JyhLibrary;
import com.brarivan.glt.bean.BeanPeopleDetail;
import com.brarivan.glt.bean.CodeCity;
import com.brarivan.glt.bean.DBSystemMsgBean;
import com.brarivan.glt.database.CityCodeDBManager;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.EaseNotifier;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.bd.BaiduMapUtilByRacer;
import com.brarivan.glt.utils.bd.LocationBean;
import com.brarivan.glt.xmpp.ConfigUtil;
import com.brarivan.glt.xmpp.chatbean.BeanGroupTempList;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * 自定义全局Application对象
 */
public class MyApplication extends MultiDexApplication {

    public static final String App_Version = "v2.5";
    public static final String ABOUT_App_Version = "V1.0.8";

    /**
     * Null until onCreate assigns it. Every preference getter and setter and the location callback
     * go through getmInstance().
     */
    private static MyApplication mInstance = null;

    public static MyApplication getmInstance() {
        return mInstance;
    }


    public static XMPPTCPConnection mConnection;
    public static BeanPeopleDetail userMe = new BeanPeopleDetail();

    public static String mCurrentChatUser;
    public static String mCurrentUserNickName;
    EaseNotifier notifier;

    public static boolean isJoinRoom = false;
    public static boolean isMain = false;
    public static String lastTime;
    public static int height;
    public static int width;
    public static List<BeanGroupTempList> beanGroupTempLists = new ArrayList<>();
    /**
     * While this list is not empty, MessageReSendLinstener holds back group message resends.
     */
    public static List<String> unEnterroomList = new ArrayList<>();
    private CityCodeDBManager cityCodeDBManager;

    /**
     * Maps a key to a message id. Insertion order is kept, so a resend pass visits the oldest
     * entries first.
     */
    public static LinkedHashMap<String,String> sendQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // sendQueue stays null until this line, and both putMap and the resend pass dereference
        // it.
        sendQueue = new LinkedHashMap<>();
        ActiveAndroid.initialize(this,true);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        initSDK();
        // Assigned before doLocation() and any setter run later in onCreate, because those reach
        // the stored values through getmInstance().
        mInstance = this;

        WindowManager wm = (WindowManager) this
                .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        UMShareAPI.get(this);
        Config.DEBUG = true;
        initUmengShareSdkSetting();

        SDKInitializer.initialize(this);
        JyhLibrary.getInstance().initLibrary(this);

        // Both HTTP request singletons receive the same parameters, including App_Version. The
        // second one takes an extra "get" argument.
        HttpJsonReqeust.getInstance(this).initHttpParams("00001"
                , "00001", MyApplication.App_Version, "ec"
                , "utf-8", "android");
        HttpNewJsonRequest.getInstance(this).initHttpParams("00001"
                , "00001", MyApplication.App_Version, "ec"
                , "utf-8", "android", "get");
        cityCodeDBManager = new CityCodeDBManager(this);
        doLocation();
        netGaungbo();
    }

    /**
     * Saves an empty DBSystemMsgBean row and drops any error. It then registers
     * WeChatBroadCastReceiver for connectivity, boot, configuration and wifi actions.
     */
    public void netGaungbo(){

        try {
            DBSystemMsgBean dbSystemMsgBean = new DBSystemMsgBean();
            dbSystemMsgBean.save();
        }catch (Exception e){

        }
        // The receiver is registered only when ConfigUtil.isOnly is 1. The increment right after
        // makes any later call skip registration.
        if (ConfigUtil.isOnly == 1){

            ConfigUtil.isOnly++;
            try {
                WeChatBroadCastReceiver netChangeReceiver = new WeChatBroadCastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(Intent.ACTION_BOOT_COMPLETED);
                filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                this.registerReceiver(netChangeReceiver, filter);
                LogUtils.i("广播执行","123123123");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 友盟分享
     */
    private void initUmengShareSdkSetting() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * After a location fix, the city name is matched to a CodeCity record. The located code and
     * name are always overwritten, but cityCode and cityName are set only when they are still
     * empty, so a value already chosen is kept.
     */
    private void doLocation() {
        BaiduMapUtilByRacer.locateAsync(new BaiduMapUtilByRacer.LocateListener() {
            @Override
            public void onLocating() {

            }

            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                try {
                    CodeCity.RECORDSBean recordsBean = cityCodeDBManager.getCityBean(locationBean.getCity());
                    // getCityCode() falls back to the "cityCode" preference, so a code saved in an
                    // earlier run also counts as set.
                    if (StringUtils.isEmpty(getmInstance().getCityCode())) {
                        setCityCode(recordsBean.getC_code());
                    }
                    getmInstance().setLatitude(String.valueOf(locationBean.getLatitude()));
                    getmInstance().setLongitude(String.valueOf(locationBean.getLongitude()));
                    String name = "";
                    // The displayed name depends on the record's type: type "1" gives getP_name(),
                    // type "2" gives getC_name(), and any other type gives getCou_name().
                    if (StringUtils.equals(recordsBean.getType(), "1")) {
                        name = recordsBean.getP_name();
                    } else if (StringUtils.equals(recordsBean.getType(), "2")) {
                        name = recordsBean.getC_name();
                    } else {
                        name = recordsBean.getCou_name();
                    }
                    if (StringUtils.isEmpty(getmInstance().getCityName())) {
                        getmInstance().setCityName(name);
                    }
                    getmInstance().setLocatcityCode(recordsBean.getC_code());
                    getmInstance().setLocatCityName(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocateFiled() {

            }
        });
    }



    private void initSDK() {
        // 开启EZOpenSDK的P2P
        EZOpenSDK.enableP2P(true);

    }

    /**
     * initSDK() only enables P2P. The library itself is initialised here with an app key supplied
     * at runtime.
     */
    public void initYingshiSDKKey(String appKey) {
        // 初始化EZOpenSDK
        EZOpenSDK.initLib(this, appKey);

    }


    private void initNotifier() {
        notifier = new EaseNotifier();
        notifier.init(this);

    }

    /**
     * The notifier is created and initialised on first request and then reused.
     */
    public EaseNotifier getNotifier() {
        if (notifier == null) {
            initNotifier();
        }
        return notifier;
    }

    /**
     * Reads only the "token" preference. The HTTP clients get the token only through setToken().
     */
    public String getToken() {
        return JyhLibrary.getValueStringInPrefences(this, "token");
    }

    /**
     * Besides saving the token, this pushes it into both HTTP request singletons so later requests
     * carry it.
     */
    public void setToken(String token) {
        JyhLibrary.setValueInPrefences(this, "token", token);
        HttpJsonReqeust.getInstance(this).setHttpToken(token);
        HttpNewJsonRequest.getInstance(this).setHttpToken(token);
    }


    /**
     * An empty field means "not loaded". For example, after setCityCode("a"), getCityCode()
     * returns "a" without reading preferences, while an empty field makes every call read the
     * "cityCode" preference again.
     */
    private String cityName = "";
    private String cityCode = "";
    private String provinceCode = "";
    private String countryCode = "";
    private String locatCityName = "";
    private String locatcityCode = "";
    private String latitude;
    private String longitude;

    public String getCityCode() {
        if (StringUtils.isEmpty(cityCode)) {
            cityCode = JyhLibrary.getValueStringInPrefences(getmInstance(), "cityCode");
        }
        Log.e("cityCode    ", cityCode + "   " + cityName);
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
        JyhLibrary.setValueInPrefences(getmInstance(), "cityCode", cityCode);
    }

    public String getProvinceCode() {
        if (StringUtils.isEmpty(provinceCode)) {
            provinceCode = JyhLibrary.getValueStringInPrefences(getmInstance(), "provinceCode");
        }
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
        JyhLibrary.setValueInPrefences(getmInstance(), "provinceCode", provinceCode);
    }

    public String getCountryCode() {
        if (StringUtils.isEmpty(countryCode)) {
            countryCode = JyhLibrary.getValueStringInPrefences(getmInstance(), "countryCode");
        }
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        JyhLibrary.setValueInPrefences(getmInstance(), "countryCode", countryCode);
    }

    public String getCityName() {
        if (StringUtils.isEmpty(cityName)) {
            cityName = JyhLibrary.getValueStringInPrefences(getmInstance(), "cityName");
        }
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
        JyhLibrary.setValueInPrefences(getmInstance(), "cityName", cityName);
    }

    public String getLatitude() {
        if (StringUtils.isEmpty(latitude)) {
            latitude = JyhLibrary.getValueStringInPrefences(getmInstance(), "latitude");
        }
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
        JyhLibrary.setValueInPrefences(getmInstance(), "latitude", latitude);
    }

    public String getLongitude() {
        if (StringUtils.isEmpty(longitude)) {
            longitude = JyhLibrary.getValueStringInPrefences(getmInstance(), "longitude");
        }
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
        JyhLibrary.setValueInPrefences(getmInstance(), "longitude", longitude);
    }

    public String getLocatCityName() {
        if (StringUtils.isEmpty(locatCityName)) {
            locatCityName = JyhLibrary.getValueStringInPrefences(getmInstance(), "locatCityName");
        }
        return locatCityName;
    }

    public void setLocatCityName(String locatCityName) {
        this.locatCityName = locatCityName;
        JyhLibrary.setValueInPrefences(getmInstance(), "locatCityName", locatCityName);
    }

    public String getLocatcityCode() {
        if (StringUtils.isEmpty(locatcityCode)) {
            locatcityCode = JyhLibrary.getValueStringInPrefences(getmInstance(), "locatcityCode");
        }
        return locatcityCode;
    }

    public void setLocatcityCode(String locatcityCode) {
        this.locatcityCode = locatcityCode;
        JyhLibrary.setValueInPrefences(getmInstance(), "locatcityCode", locatcityCode);
    }

    /**
     * The "isLocation" integer has no cached field, so it is read from and written to preferences
     * each time.
     */
    public void setLocation(int islocation) {
        JyhLibrary.setValueInPrefences(getmInstance(), "isLocation", islocation);
    }

    public int getLocation() {
        return JyhLibrary.getValueIntegerInPrefences(getmInstance(), "isLocation");
    }

    /**
     * A group is added only if no entry has the same roomId, so the first entry added for a room
     * is kept and later duplicates are ignored. An empty list always takes the new entry.
     */
    public static void addBeanGroupList(BeanGroupTempList beanGroupTempList) {

        if (beanGroupTempLists.size() != 0) {

            for (int i = 0; i < beanGroupTempLists.size(); i++) {
                if (beanGroupTempLists.get(i).roomId.equals(beanGroupTempList.roomId)) {
                    return;
                }
            }
            beanGroupTempLists.add(beanGroupTempList);

        } else {
            beanGroupTempLists.add(beanGroupTempList);
        }

    }

    /**
     * A linear search by roomId. It returns false for an empty list.
     */
    public static boolean isListRoom(String roomId) {
        if (beanGroupTempLists.size() != 0) {
            for (int i = 0; i < beanGroupTempLists.size(); i++) {
                if (beanGroupTempLists.get(i).roomId.equals(roomId)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }

    }
    /**
     * Synchronized on MyApplication.class. The containsValue scan stops a message id from being
     * queued twice under different keys. Putting an existing key with a new id replaces that key's
     * old id.
     */
    synchronized public static void  putMap(String key,String value){
        if (!sendQueue.containsValue(value)){
            sendQueue.put(key,value);
        }
    }

}
