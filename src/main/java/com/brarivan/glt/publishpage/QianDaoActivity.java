/*
 * Runs a check-in screen for one project. It reads the project id, name and position from the
 * starting intent and shows the current date. It starts a Baidu location client: the first fix
 * centres the map and drops a marker, and the first fix that carries an address is kept.
 * getSignCount loads the user's sign-in count for the project. Tapping the check-in layout sends a
 * sign-in with the typed address and the stored address and coordinates, unless the count has
 * reached 4. signCount is shared by both requests and the click handler: it is raised before
 * sending and lowered again when the server rejects the sign-in.
 */
package com.brarivan.glt.publishpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanSignCount;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.DateUtil;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.utils.bd.BaiduMapUtilByRacer;
import com.brarivan.glt.utils.bd.LocationBean;

import java.util.Date;
import java.util.List;

/**
 * 签到页面
 */

public class QianDaoActivity extends BaseFromActivity implements View.OnClickListener {
    @Bind(R.id.mtv_date)
    TextView mtvDate;
    /**
     * Its text is sent as the address parameter of a sign-in, while the located address goes
     * separately as detailAddress.
     */
    @Bind(R.id.mtv_adddress)
    EditText mtvAdddress;
    @Bind(R.id.layout_qiandao)
    LinearLayout layoutQiandao;
    @Bind(R.id.mtv_signCount)
    TextView mtv_signCount;
    @Bind(R.id.mtv_qd_date)
    TextView mtv_qd_date;
    // 定位相关声明   定位相关
    LocationClient mLocClient;
    /**
     * Only the first fix moves the map. The client keeps reporting every 1000 ms, and later fixes
     * are used only until an address is known, so the position stays fixed while the screen is open.
     */
    private boolean isFirst = true;
    private LocationBean mLocationBean;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Read from intent extras in onCreate, and a missing extra leaves the field null. projectId
     * goes into both server requests, and all three are passed on to MyQianDaoListActivity.
     */
    private String projectId;
    private String postion;
    private String projectname;
    public int signCount;//签到次数
    public String signdate ;//签到日期
    String strAddress;//签到地址
    /**
     * address, lat and lon stay null until the first fix whose address string is non-empty, and
     * are set only that once. A sign-in tapped before then passes null for them.
     */
    private String address;//地址
    private String lat;//纬度
    private String lon;//经度
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiandao);
        // Binding must follow setContentView so the ids resolve, and must precede initView, which
        // uses the bound views.
        ButterKnife.bind(this);
        setLeftButtonOnDefaultClickListen();
        projectId = getIntent().getStringExtra("projectId");
        projectname = getIntent().getStringExtra("projectname");
        postion = getIntent().getStringExtra("postion");
        setFormTitle("签到");
        setRightButtonText("我的");
        setRightButtonOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, MyQianDaoListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("postion", postion);
                intent.putExtra("projectname", projectname);
                startActivity(intent);
            }
        });
        initView();
        // The count request runs while location starts. Until it answers, signCount is 0, so the
        // limit check in onClick lets a tap through.
        getSignCount();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener and stops the client before the map view is destroyed, so no
        // further fix is handled against a dead map.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.mMapView);
        // signdate is captured once when the screen opens, so every sign-in sent from this screen
        // carries that same time.
        signdate = DateUtil.currentDatetime();
        mtv_qd_date.setText(DateUtil.formatDateshi(new Date()));
        mtvDate.setText(DateUtil.formatChinaDate(new Date()));
        BaiduMapUtilByRacer.goneMapViewChild(mMapView, true, true);
        mBaiduMap = mMapView.getMap();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//设置是否使用gps
        // Address type "all" asks the client to include address fields in each fix, which the
        // listener needs to fill address. bd09ll is Baidu's latitude/longitude system, the one the
        // map uses for LatLng.
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        // With a 1000 ms span, the listener keeps getting fixes rather than one, so a later fix
        // can still supply the address.
        option.setScanSpan(1000);    //设置发起定位请求的间隔时间
        mLocClient.setLocOption(option);
        mLocClient.start();
        // The my-location layer stays off until the first fix in the listener turns it on.
        mBaiduMap.setMyLocationEnabled(false);

        mBaiduMap.setMaxAndMinZoomLevel(18, 17);
        mBaiduMap.setOnMapClickListener(mapOnClickListener);
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.showZoomControls(false);
        UiSettings setting;
        setting=mBaiduMap.getUiSettings();
        setting.setZoomGesturesEnabled(true);
        layoutQiandao.setOnClickListener(this);
    }

    /**
     * Handles every fix from the client. The first fix centres the map, adds a marker and starts a
     * reverse geocode. Independently, the first fix with a non-empty address string fills address,
     * lat, lon and strAddress, and that may be a later fix than the first.
     */
    public BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is set to null in onDestroy, so a fix that still arrives afterwards is
            // dropped here.
            if (location == null || mMapView == null) {
                return;
            }
            if (isFirst) {
                isFirst = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(20.0f);

                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                mBaiduMap.setMapStatus(mMapStatusUpdate);

                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.dingwei_img);
                OverlayOptions options = new MarkerOptions()
                        .icon(icon)
                        .position(point);
                mBaiduMap.addOverlay(options);
                reverseGeoCode(ll, true);
                mBaiduMap.setMyLocationEnabled(true);

            }
            if (address == null && !TextUtils.isEmpty(location.getAddrStr())) {
                // The parts are joined with no separators. For example, the parts A, B, C, D and 5
                // give "ABCD5", and strAddress is the same string without the province.
                address = location.getProvince() + location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber();
                lat = String.valueOf(location.getLatitude());
                lon = String.valueOf(location.getLongitude());
                strAddress = location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber();
            }
        }
    };
    BaiduMap.OnMapClickListener mapOnClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {

        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
    };

    /**
     * Asks BaiduMapUtilByRacer for the address and nearby POIs at ll. On success the result is
     * cloned into mLocationBean; on failure a short toast is shown.
     */
    public void reverseGeoCode(LatLng ll, final boolean isShowTextView) {
        BaiduMapUtilByRacer.getPoisByGeoCode(ll.latitude, ll.longitude, new BaiduMapUtilByRacer.GeoCodePoiListener() {
            @Override
            public void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList) {
                mLocationBean = (LocationBean) locationBean.clone();
                if (poiList != null && poiList.size() > 0) {
                }
                if (isShowTextView) {

                }
                if (isShowTextView) {
                }
            }

            @Override
            public void onGetFailed() {
                Toast.makeText(mActivity, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_qiandao:
                // At 4 or more sign-ins a tap only shows a toast and sends nothing. signCount
                // comes from getSignCount and is raised by each sign-in request.
                if (signCount>=4) {
                    ToastUtils.getInstanc(mActivity).showToast("今日已签到4次,剩余0次");
                    return;
                }
                qianDaoHttp();
                break;
        }
    }
    /**
     * Posts the getSignTimes request. When the result is 1, it parses the response into
     * BeanSignCount to set signCount and the label. Any other result, or a null bean, leaves both
     * unchanged.
     */
    public void getSignCount() {
        final HttpNewJsonRequest details = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userid", PersonCenter.getInstance(mActivity).getUserId());
        params.put("projectId", projectId);
        params.put("formno", "1707041122100004");//签到
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "getSignTimes", new HttpRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onFinish(boolean isSuccess) {
                // Runs on the UI thread because it updates the label and signCount, which onClick
                // reads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (details.getResult() == 1) {
                            BeanCommon beanCommon = details.getBeanObject(BeanCommon.class);
                            if (beanCommon != null) {
                                // The count arrives as a JSON string inside a field of the common
                                // bean, so it is parsed a second time.
                                BeanSignCount beanSignCount = JSON.parseObject(beanCommon.getGetSignTimes(), BeanSignCount.class);
                                if (beanSignCount != null) {
                                    signCount = beanSignCount.getSigntimes();
                                    // For example, 1 sign-in gives a remaining count of 4 - 1 = 3.
                                    mtv_signCount.setText("今日已签到" + signCount + "次,剩余" + (4 - signCount) + "次");
                                }
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Sends one sign-in with the typed and located addresses, the coordinates, the incremented
     * count and signdate. A progress indicator shows until the reply is handled.
     */
    public void qianDaoHttp() {
        showProgress("");
        final HttpNewJsonRequest httpNewJsonRequest = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1707041122100004");//签到
        params.put("userid", PersonCenter.getInstance(mActivity).getUserId());
        params.put("projectId", projectId);
        params.put("address", mtvAdddress.getText().toString());
        params.put("detailAddress", address);
        params.put("comment", "");
        params.put("lat", lat);
        params.put("lon", lon);
        // Raised before sending so the request carries the number of this sign-in; for example, 2
        // earlier sign-ins send 3. Until the reply arrives, another tap sees the raised count.
        signCount++;
        params.put("signintimes", signCount);//次数
        params.put("signdate", signdate);//时间
        httpNewJsonRequest.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "signIn", new HttpRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onFinish(boolean isSuccess) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // A non-empty token in the reply replaces the stored token in both the
                        // application and PersonCenter, whether or not the sign-in succeeded.
                        if (!StringUtils.isEmpty(httpNewJsonRequest.getHttpToken())) {
                            MyApplication.getmInstance().setToken(httpNewJsonRequest.getHttpToken());
                            PersonCenter.getInstance(mActivity).setsToken(httpNewJsonRequest.getHttpToken());
                        }
                        // On result 1 the raised count stays and the label is refreshed; for
                        // example, a count of 3 shows 1 remaining. Any other result decrements the
                        // count back.
                        if (httpNewJsonRequest.getResult() == 1) {
                            mtv_signCount.setText("今日已签到" + signCount + "次,剩余" + (4-signCount) + "次");
                            ToastUtils.getInstanc(mActivity).showToast("签到成功");
                        } else {
                            signCount--;
                        }
                    }
                };
                // Posted to the UI thread because it hides progress, updates the label and changes
                // signCount.
                runOnUiThread(runnable);
            }
        });
    }
}
