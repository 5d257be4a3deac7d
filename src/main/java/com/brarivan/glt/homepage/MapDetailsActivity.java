/*
 * Shows a destination on a Baidu map with its looked-up address, and lets the user mark their own
 * position or hand off navigation to an installed map app. Coordinates and title arrive as string
 * extras; initView parses the coordinates into point and centers the map, and route searches and
 * reverse geocoding run only when that parse succeeded. A location client started in initView
 * reports fixes into myListener, which moves the location dot and keeps the first fix for
 * navigation. Driving and walking searches run from the position stored in the application
 * singleton to the destination, and the first driving route is drawn as an overlay. onDestroy
 * stops the client and releases the searches, the geocoder and the map view.
 */
package com.brarivan.glt.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.brarivan.glt.R;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.utils.MapUtils;
import com.brarivan.glt.utils.bd.BaiduMapUtilByRacer;
import com.brarivan.glt.utils.bd.LocationBean;
import com.brarivan.glt.widget.CustomOAbuttomDialog;
import com.brarivan.glt.widget.CustomTextDialog;
import com.brarivan.glt.widget.baidu.DrivingRouteOverlay;

import java.net.URISyntaxException;

public class MapDetailsActivity extends BaseFromActivity implements View.OnClickListener , OnGetRoutePlanResultListener{

    /**
     * Intent extra keys. Latitude and longitude travel as decimal text and are parsed with
     * Double.valueOf, so a caller must put numeric strings under Key_Lat and Key_Lon for the map
     * to center and the routes to be searched.
     */
    public static final String Key_Title = "Key_Title";
    public static String Key_Lon = "Key_Lon";
    public static String Key_Lat = "Key_Lat";
    public static String Key_Address = "Key_Address";
    private ImageView imageButton;
    private TextView mtv_place;
    private TextView mtv_address;
    //定位开关
    private ImageView ibMLLocate;
    //地图
    private MapView mapView;
    public BaiduMap baiduMap = null;
    //定位
    public LocationClient locationClient = null;
    String string;
    /**
     * Destination coordinates parsed in initView; each stays 0.0 if its parse did not happen, and
     * the navigation URIs and startNavi use them either way.
     */
    private double prolat;
    private double prolon;
    /**
     * Non-null only when both extras parsed; onCreate and initMap skip geocoding and route
     * searches while it is null.
     */
    private LatLng point;
    BitmapDescriptor mCurrentMarker = null;
    private LocationBean mLocationBean;
    private String lon,lat,adress;
    GeoCoder geoCoder;
    String title;
    //记录是否定位到当前位置
    boolean isFirstLoc = true;
    //当前位置mark
    private Marker mMarker = null;
    //导航定位
    private String strDaoHang;
    private String strGaoDeDaoHang;
    /**
     * After initMap this holds the walking search and mDrivingSearch the driving one; both are
     * released in onDestroy.
     */
    private RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
    private RoutePlanSearch mDrivingSearch = null;
    /**
     * First fix from myListener; stays 0.0 until one arrives, so navigation started before that
     * begins at 0,0.
     */
    private double myLat;
    private double myLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_details);
        setLeftButtonOnDefaultClickListen();

        // The extras are read before initView because initView parses lat and lon into point.
        title = getIntent().getStringExtra(Key_Title);
        setFormTitle(title);
        lat = getIntent().getStringExtra(Key_Lat);
        lon = getIntent().getStringExtra(Key_Lon);
        adress = getIntent().getStringExtra(Key_Address);
        // initView must run first: it sets point, and initMap returns early while point is null.
        initView();
        initMap();
        //地址转换器
        geoCoder = GeoCoder.newInstance();
        if (point != null) {
            latlngToAddress(point);
        }

    }

    private void initMap() {
        if (point == null) {
            return;
        }
        // The start is the position stored in the application singleton, parsed from text, not the
        // live fix from myListener; a non-numeric stored value throws NumberFormatException here.
        LatLng llstart = new LatLng(Double.valueOf(MyApplication.getmInstance().getLatitude()), Double.valueOf(MyApplication.getmInstance().getLongitude()));
        LatLng llend = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
        PlanNode stNode = PlanNode.withLocation(llstart);
        PlanNode enNode = PlanNode.withLocation(llend);
        /**
         * 地图方向
         */
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        mSearch.destroy();

        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        //发起驾车方向规划！
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode)
                .to(enNode));
        // The driving instance is kept apart because mSearch is reassigned for the walking search;
        // results from both come back to this activity's route listener methods.
        mDrivingSearch = mSearch;

        //发起获取步行方案
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        mSearch.walkingSearch((new WalkingRoutePlanOption())
                .from(stNode)
                .to(enNode));
    }

    private void initView() {
        ibMLLocate = findViewById(R.id.ibMLLocate);
        mapView = findViewById(R.id.mapView);
        mtv_place = findViewById(R.id.mtv_place);
        mtv_address = findViewById(R.id.mtv_address);
        imageButton = findViewById(R.id.imageButton);

        // Two buttons: ibMLLocate drops a marker at a one-off fix, imageButton starts Baidu Map
        // navigation to the destination or offers the app's download page.
        imageButton.setOnClickListener(this);
        ibMLLocate.setOnClickListener(this);
        //获取baiduMap对象
        baiduMap = mapView.getMap();
        // 隐藏缩放控件
        mapView.showZoomControls(false);
        //开启定位图层
        baiduMap.setMyLocationEnabled(true);
        //初始化LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        locationClient.registerLocationListener(myListener);
        //配置定位SDK参数
        setLocationOption();
        //开始定位
        locationClient.start();

        //赋值
        mtv_place.setText(title);

        //设置目的地
        try {
            // A null or non-numeric extra throws here and the catch leaves point null and the map
            // at its default view; for example lat "31.2" with no lon sets prolat to 31.2, keeps
            // prolon at 0.0 and never builds point.
            prolat = Double.valueOf(lat);
            prolon = Double.valueOf(lon);
            point = new LatLng(prolat, prolon);
            //定义地图状态
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(point)  //经纬度
                    .zoom(20f)  //放大倍数
                    .build();
            //定义MapStatusUpdate对象
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            //设置地图状态
            baiduMap.setMapStatus(mMapStatusUpdate);
        } catch (Exception e) {
        }

        //导航
        strDaoHang = "intent://map/" +
                "direction?" +
                "destination=latlng:" + prolat + "," + prolon + "|name:" +
                "我的目的地" + "&mode=driving" +
                "#Intent;" +
                "scheme=bdapp;package=com.baidu.BaiduMap;end";

        // Opened from the bottom sheet through Intent.getIntent; the coordinates are appended in
        // Double's default text form, for example 31.2 and 121.5.
        strGaoDeDaoHang = "androidamap://navi?sourceApplication=" +
                "管联淘" + "&poiname=" +
                "我的目的地" + "&lat=" + prolat +
                "&lon=" + prolon + "&dev=0" +
                "&style=2";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibMLLocate:
                // On success the helper's fix is kept in mLocationBean and a marker using the
                // point drawable is drawn on this map, with the Marker kept in mMarker.
                BaiduMapUtilByRacer.locateByBaiduMap(this, 2000, new BaiduMapUtilByRacer.LocateListener() {
                    @Override
                    public void onLocateSucceed(LocationBean locationBean) {
                        mLocationBean = locationBean;
                        mMarker = BaiduMapUtilByRacer.showMarkerByResource_01(locationBean.getLatitude(), locationBean.getLongitude(), R.drawable.point, baiduMap, 0, true);
                    }

                    @Override
                    public void onLocating() {

                    }

                    @Override
                    public void onLocateFiled() {

                    }
                });
                break;
            case R.id.imageButton:
                // With the com.baidu.BaiduMap package installed, navigation to prolat and prolon
                // goes through MapUtils; otherwise a Yes/No dialog offers to open the download
                // page in a browser through an ACTION_VIEW intent.
                if (isInstallByread("com.baidu.BaiduMap")) {  //传入指定应用包名
                    MapUtils.startNaviBaidu(this, String.valueOf(prolat), String.valueOf(prolon));
                }else{
                    final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
                    customTextDialog.show();
                    customTextDialog.setContext("您还未安装百度地图,是否立即安装");
                    customTextDialog.setLeftBtnTxt("否").setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customTextDialog.dismiss();
                        }
                    });
                    customTextDialog.setRightBtnTxt("是").setRightBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customTextDialog.dismiss();
                            Uri uri = Uri
                                    .parse("http://map.baidu.com/zt/client/index/");
                            Intent intent = new Intent(
                                    "android.intent.action.VIEW", uri);
                            MapDetailsActivity.this.startActivity(intent);
                        }
                    });
                    customTextDialog.showLeftBtn();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A package that is not installed, or a misspelled name, returns false instead of throwing.
     */
    private boolean isInstallByread(String packageName) {
        // Infers installation by asking PackageManager for the package.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    protected void onDestroy() {
        //停止定位
        locationClient.stop();
        //关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        // The searches need null checks because initMap returns before creating them when point is
        // null; locationClient, baiduMap and geoCoder are created on every onCreate path.
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (mDrivingSearch != null) {
            mDrivingSearch.destroy();
        }
        geoCoder.destroy();
        super.onDestroy();
        // The map view is destroyed inside a try after the superclass, then cleared so that
        // myListener's null check ignores any fix delivered later.
        try {
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 定位请求的设置
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        //打开gps
        option.setOpenGps(true);
        // 高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //百度经纬度坐标系
        option.setCoorType("bd09ll");
        //设置扫描间隔，单位是毫秒 当<1000(1s)时，定时定位无效
        int span = 5000;
        // With a 5000 ms interval the client keeps sending fixes to myListener about every five
        // seconds until onDestroy stops it.
        option.setScanSpan(span);
        // Address and device direction are requested with each fix, though myListener reads only
        // latitude and longitude.
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        //需要配置的定位参数配置给定位客户端
        locationClient.setLocOption(option);
        //获取mapview的所有子元素
        int childCount = mapView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //去遍历子元素
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                break;
            }
        }
    }

    //定位sdk
    public BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Each fix moves the location dot with a fixed direction of 100; mapView is null after
            // onDestroy, so late fixes are ignored.
            if (bdLocation != null && mapView != null) {
                //定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .direction(100)
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                baiduMap.setMyLocationData(locData);
                //第一次定位到当前位置
                if (isFirstLoc) {
                    // Only the first fix is stored; later ones move the dot but not the navigation
                    // start held in myLat and myLon.
                    isFirstLoc = false;
                        myLat = bdLocation.getLatitude();
                        myLon = bdLocation.getLongitude();
                }

            }
        }
    };

    /**
     * Asks the geocoder for the address at latlng and registers the listener right after; the
     * reply arrives through that listener and fills mtv_address.
     */
    private void latlngToAddress(LatLng latlng) {
        //逆地理编码
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latlng));
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                String strInfo = geoCodeResult.getAddress();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null result or any error other than NO_ERROR leaves the address text as it
                // was.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                mtv_address.setText(reverseGeoCodeResult.getAddress());
            }
        });
    }

    /**
     * Reports whether the GPS location provider is switched on in the system settings.
     */
    private boolean isGpsEnable() {
        LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 开始导航
     *
     * @param mLat1 起始纬度
     * @param mLon1 起始经度
     * @param mLat2 终点纬度
     * @param mLon2 终点经度
     */
    public void startNavi(double mLat1, double mLon1, double mLat2, double mLon2) {
        // Hands both points to the installed Baidu Map app for navigation; if that app cannot
        // navigate, the exception is printed and nothing is shown to the user.
        LatLng pt1 = new LatLng(mLat1, mLon1);
        LatLng pt2 = new LatLng(mLat2, mLon2);
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption()
                .startPoint(pt1).endPoint(pt2)
                .startName("起始位置").endName("终点位置");

        try {
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        }

    }


    /**
     * 选择导航地图的底部弹窗
     */
    public void showBottomSheet() {
        CustomOAbuttomDialog dialog = new CustomOAbuttomDialog(MapDetailsActivity.this).builder();
        // setCancelable(false) blocks dismissal by the back key, and the next call blocks
        // dismissal by outside taps.
        dialog.setCancelable(false);
        //外围点击不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.addSheetItem("百度地图", CustomOAbuttomDialog.SheetItemColor.Blue, new CustomOAbuttomDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (isInstallByread("com.baidu.BaiduMap")) {  //传入指定应用包名
                    // Starts from the first fix in myLat and myLon; before any fix both are 0.0.
                    startNavi(myLat, myLon, prolat, prolon);
                }else{
                    doToast1("您还未安装百度地图,是否立即安装");
                }
            }
        });

        dialog.addSheetItem("高德地图", CustomOAbuttomDialog.SheetItemColor.Blue, new CustomOAbuttomDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (isInstallByread("com.autonavi.minimap")) {  //传入指定应用包名
                    try {
                        // strGaoDeDaoHang is parsed as an intent URI and started only when
                        // com.autonavi.minimap is installed; a parse failure is printed and
                        // nothing opens.
                        Intent intent = Intent.getIntent(strGaoDeDaoHang);
                        startActivity(intent); //启动调用
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    doToast1("您还未安装高德地图,是否立即安装");
                }
            }

        });

        dialog.setCannelColor(getResources().getColor(R.color.theme_color));
        dialog.show();

    }


    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        //获取步行线路规划结果
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        //获取公交路线规划
    }

    /**
     * Any result other than NO_ERROR, including null and ambiguous addresses, draws nothing; on
     * success the first route line is drawn and the map zooms to fit it, while an empty route list
     * throws inside the try and is dropped.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        //获取驾车线路路线规划
        if (drivingRouteResult == null ||
                drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
        } else if (drivingRouteResult != null &&
                drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            try {
                //添加路线
                DrivingRouteLine routeLine = drivingRouteResult.getRouteLines().get(0);

                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                overlay.setData(routeLine);
                overlay.addToMap();
                overlay.zoomToSpan();
            } catch (Exception ex) {
            }


        }
    }
}
