/*
 * Shows a shared chat location on a Baidu map. The destination's latitude, longitude and address
 * come from the intent: the map centres on that point, a reverse geocode fills the address line,
 * and a driving route from the application's stored position is drawn when the route search
 * answers. A LocationClient feeds the device's position into the map's location layer every 5000
 * ms and keeps the first fix in myLat/myLon. The buttons drop a marker at a fresh fix or hand the
 * destination to the Baidu Maps app, and onDestroy releases the clients, searches and map view.
 */
package com.brarivan.glt.messagepage;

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

/**
 * 地图详情
 */
public class ChatMapDetailsActivity extends BaseFromActivity implements View.OnClickListener, OnGetRoutePlanResultListener {
    /**
     * Intent extra keys read in onCreate. Key_Lat and Key_Lon carry doubles and fall back to -1
     * when absent; Key_Address carries the text shown in mtv_place.
     */
    public static final String Key_Title = "Key_Title";
    public static String Key_Lon = "Key_Lon";
    public static String Key_Lat = "Key_Lat";
    public static String Key_Address = "Key_Address";
    /**
     * 百度地图核心类
     */
    public BaiduMap baiduMap = null;

    /**
     * 定位核心类
     */
    public LocationClient locationClient = null;
    BitmapDescriptor mCurrentMarker = null;
    /**
     * Cleared on the first fix, so myLat/myLon keep only that fix while later fixes just move the
     * location layer.
     */
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * 位置Marker
     */
    private Marker mMarker = null;
    private MapView mapView;
    private ImageView ibMLLocate;
    private ImageView imageButton;
    /**
     * Destination read from the intent; prolat/prolon are copies of it, set in initView and used
     * for the navigation URIs and buttons.
     */
    private double lon;
    private double lat;
    private double prolat;
    private double prolon;
    private TextView mtv_place;
    private TextView mtv_address;
    private String adress;
    private LatLng point;
    private RoutePlanSearch mSearch = null;
    private RoutePlanSearch mWalkSearch = null;
    /**
     * Stay 0.0 until the first location fix arrives, so showBottomSheet's Baidu item starts
     * navigation from 0,0 if tapped before then.
     */
    private double myLat;
    private double myLon;
    /**
     * Both are built once in initView from prolat/prolon; strGaoDeDaoHang is parsed into an Intent
     * by the Amap sheet item.
     */
    private String strDaoHang;
    private String strGaoDeDaoHang;
    private LocationBean mLocationBean;


    /**
     * 监听函数，可得到坐标
     */
    public BDLocationListener myListener = new BDLocationListener() {
        // Called once per fix at the client's 5000 ms scan span. mapView is set to null in
        // onDestroy, so fixes that arrive after destruction return early instead of touching the
        // map.
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }

            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            // 设置定位数据
            baiduMap.setMyLocationData(locData);

            // 第一次定位
            if (isFirstLoc) {
                // Only the first fix sets myLat/myLon; later fixes only update the location layer,
                // with its direction fixed at 100.
                isFirstLoc = false;
                //获取经纬度
                myLat = location.getLatitude();
                myLon = location.getLongitude();
            }
        }
    };
    /**
     * Created in onCreate and destroyed in onDestroy.
     */
    GeoCoder geoCoder;
    String string;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_details_chat);

        setLeftButtonOnDefaultClickListen();
        title = getIntent().getStringExtra(Key_Title);
        setFormTitle("位置");
        // With no extra, both coordinates default to -1, so the map, the geocode and the route
        // searches all use the point (-1, -1).
        lat = getIntent().getDoubleExtra(Key_Lat, -1);
        lon = getIntent().getDoubleExtra(Key_Lon, -1);
        adress = getIntent().getStringExtra(Key_Address);
        // initView must run first: it sets baiduMap, which the route callback draws on, and starts
        // the location client.
        initView();
        initMap();
        // geoCoder has to exist before latlngToAddress, which calls it straight away.
        geoCoder = GeoCoder.newInstance();
        LatLng ll = new LatLng(lat,lon);
        latlngToAddress(ll);

    }

    /**
     * Starts a driving search and a walking search from the position stored in MyApplication,
     * converted through Double.valueOf, to the destination. Both report to this activity, but only
     * the driving result draws anything.
     */
    private void initMap() {

        // 规划从当前位置到目的地的路线
        LatLng llstart = new LatLng(Double.valueOf(MyApplication.getmInstance().getLatitude()), Double.valueOf(MyApplication.getmInstance().getLongitude()));
        LatLng llend = new LatLng(lat, lon);

        PlanNode startNode = PlanNode.withLocation(llstart);
        PlanNode endNode = PlanNode.withLocation(llend);

        // Each search gets its own RoutePlanSearch instance, and both are destroyed in onDestroy.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        mSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
        mWalkSearch = RoutePlanSearch.newInstance();
        mWalkSearch.setOnGetRoutePlanResultListener(this);
        mWalkSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
    }



    /**
     * Binds the views, turns on the location layer and starts the location client. It then centres
     * the map on the destination and builds the two navigation URIs.
     */
    private void initView() {
        ibMLLocate = (ImageView) findViewById(R.id.ibMLLocate);
        mapView = (MapView) findViewById(R.id.mapView);
        mtv_place = (TextView) findViewById(R.id.mtv_place);
        mtv_address = (TextView) findViewById(R.id.mtv_address);
        imageButton = (ImageView) findViewById(R.id.imageButton);
        imageButton.setOnClickListener(this);
        ibMLLocate.setOnClickListener(this);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        // 定位初始化
        locationClient = new LocationClient(getApplicationContext());
        // setLocationOption must run after the client exists and before start so the first request
        // already uses GPS, bd09ll and the 5000 ms span.
        locationClient.registerLocationListener(myListener);
        setLocationOption();
        locationClient.start();
        mtv_place.setText(adress);
        // Centres the map on the destination at zoom 20. A later successful driving result
        // re-zooms to fit the whole route.
        try {
            prolat = lat;
            prolon = lon;
            point = new LatLng(prolat, prolon);
            //构建MapStatus
            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(20).build();
            //构建MapStatusUpdate
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            baiduMap.setMapStatus(mMapStatusUpdate);

        } catch (Exception e) {

        }

        strDaoHang = "intent://map/direction?destination=latlng:" + prolat + "," + prolon + "|name:" + "我的目的地" + "&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
        // The coordinates are appended as Java double text; for example, prolat 39.9 and prolon
        // 116.4 give "&lat=39.9&lon=116.4".
        strGaoDeDaoHang = "androidamap://navi?sourceApplication=" + "示例应用" + "&poiname=" + "我的目的地" + "&lat=" + prolat + "&lon=" + prolon + "&dev=0&style=2";

    }

    @Override
    public void onClick(View v) {
        // ibMLLocate shows the device's current position; imageButton starts navigation to the
        // destination.
        switch (v.getId()) {
            case R.id.ibMLLocate:
                // On success, stores the fix in mLocationBean and places the R.drawable.point
                // marker at it on baiduMap. The failure and in-progress callbacks do nothing.
                BaiduMapUtilByRacer.locateByBaiduMap(this, 2000, new BaiduMapUtilByRacer.LocateListener() {
                    @Override
                    public void onLocateSucceed(LocationBean locationBean) {
                        mLocationBean = locationBean;
                        mMarker = BaiduMapUtilByRacer.showMarkerByResource_01(
                                locationBean.getLatitude(),
                                locationBean.getLongitude(),
                                R.drawable.point,
                                baiduMap,
                                0,
                                true);
                    }

                    @Override
                    public void onLocateFiled() {

                    }

                    @Override
                    public void onLocating() {

                    }
                });
                break;

            case R.id.imageButton:
                // When Baidu Maps is installed, the destination is passed as strings to
                // MapUtils.startNaviBaidu. Otherwise a dialog offers the download: "否" only
                // dismisses it, and "是" dismisses it and opens the download page through
                // ACTION_VIEW.
                if (isInstallByread("com.baidu.BaiduMap")) {
                    MapUtils.startNaviBaidu(mActivity, String.valueOf(prolat), String.valueOf(prolon));
                } else {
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
                            Uri uri = Uri.parse("http://map.baidu.com/zt/client/index/");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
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
     * True when the package manager knows the app. For example, "com.baidu.BaiduMap" checks
     * the package com.baidu.BaiduMap.
     */
    private boolean isInstallByread(String packageName) {
        try {
            // Flag 0 asks for no extra package details, since only the lookup's success matters; a
            // missing package throws NameNotFoundException, which is the only false path.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Expects onCreate to have finished, because every client and search is dereferenced here.
     * mapView is nulled last so any late location callback hits the null check and returns.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        locationClient.stop();
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        geoCoder.destroy();
        mSearch.destroy();
        mWalkSearch.destroy();
        super.onDestroy();
        try {
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView = null;
    }

    @Override
    protected void onResume() {
        // MapView must receive the activity's resume and pause so the map's rendering follows the
        // activity lifecycle.
        super.onResume();
        // activity 恢复（必须实现）
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // activity 暂停（必须实现）
        mapView.onPause();
    }

    /**
     * 设置相关参数
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps

        // 默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // The map uses bd09ll coordinates, so fixes in this type line up with the marker and route
        // positions without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);

        int childCount = mapView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                break;
            }
        }
    }

    /**
     * Only the reverse-geocode callback is used. On a null result or any error, mtv_address keeps
     * its previous text; on success it shows the resolved address.
     */
    private void latlngToAddress(LatLng latlng) {
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                result.getAddress();

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                mtv_address.setText(result.getAddress());
            }
        });
    }

    /**
     * 判断Gps是否可用
     */
    private boolean isGpsEnable() {

        LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        // True only when the GPS provider is switched on; network-based location is not
        // considered.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    /**
     * Opens navigation in the Baidu Maps app from the first point to the second with fixed start
     * and end labels. If the app cannot navigate, the exception is printed and nothing else
     * happens.
     */
    public void startNavi(double mLat1, double mLon1, double mLat2, double mLon2) {
        LatLng pt1 = new LatLng(mLat1, mLon1);
        LatLng pt2 = new LatLng(mLat2, mLon2);

        // 构建 导航参数
        NaviParaOption para = new NaviParaOption()
                .startPoint(pt1).endPoint(pt2)
                .startName("起始位置").endName("终点位置");
        // 调起百度地图客户端
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, ChatMapDetailsActivity.this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a bottom sheet that back presses and outside touches cannot dismiss. The Baidu item
     * navigates from the first fix to the destination, the Amap item launches strGaoDeDaoHang, and
     * a missing app only produces a toast.
     */
    public void showBottomSheet() {
        CustomOAbuttomDialog od_center = new CustomOAbuttomDialog(this).builder();
        od_center.setCancelable(false);
        od_center.setCanceledOnTouchOutside(false);
        od_center.addSheetItem("百度地图", CustomOAbuttomDialog.SheetItemColor.Blue,
                new CustomOAbuttomDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (isInstallByread("com.baidu.BaiduMap")) {
                            startNavi(myLat, myLon, prolat, prolon);
                        } else {
                            doToast1("您还未安装百度地图,是否立即安装");

                        }
                    }

                });
        od_center.addSheetItem("高德地图", CustomOAbuttomDialog.SheetItemColor.Blue,
                new CustomOAbuttomDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (isInstallByread("com.autonavi.minimap")) {
                            try {
                                // Intent.getIntent parses the URI string into an Intent; a
                                // malformed string throws URISyntaxException, which is printed and
                                // launches nothing.
                                Intent mIntent = Intent.getIntent(strGaoDeDaoHang);
                                startActivity(mIntent);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();

                            }
                        } else {
                            doToast1("您还未安装高德地图,是否立即安装");
                        }


                    }
                });
        od_center.setCannelColor(getResources().getColor(R.color.theme_color));
        od_center.show();
    }


    /**
     * Walking results from mWalkSearch arrive here and are not drawn.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

        // Returns on a null result or ambiguous addresses. Any other error skips the NO_ERROR
        // branch, so no route is drawn and the zoom-20 view stays.
        if (drivingRouteResult == null || drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Draws only the first returned route line, then zooms the map to fit it, replacing
            // the zoom-20 view set in initView.
            DrivingRouteLine route = drivingRouteResult.getRouteLines().get(0);
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
            overlay.setData(route);
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }


}
