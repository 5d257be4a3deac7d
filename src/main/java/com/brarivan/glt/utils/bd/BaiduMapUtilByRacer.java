package com.brarivan.glt.utils.bd;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brarivan.glt.common.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over the Baidu location and map SDK: one-shot locating (with the address), reverse
 * geocoding of a point, and markers. Coordinates are BD-09 (bd09ll), the map's own system.
 * Every locate request uses its own LocationClient, which stops after its first answer, so
 * requests from several pages do not cancel each other; stopAndDestroyLocate stops those still
 * waiting. Listeners are called on the main thread.
 */
public class BaiduMapUtilByRacer {

    public interface LocateListener {
        void onLocating();

        void onLocateSucceed(LocationBean locationBean);

        void onLocateFiled();
    }

    public interface GeoCodePoiListener {
        void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList);

        void onGetFailed();
    }

    /** Zoom level of the detail maps when they centre on a marker. */
    private static final float DETAIL_ZOOM = 18f;

    private static final List<LocationClient> sClients = new ArrayList<LocationClient>();

    /**
     * Locates the device once, with the application context.
     */
    public static void locateAsync(LocateListener listener) {
        Context context = MyApplication.getmInstance();
        if (context == null) {
            if (listener != null) {
                listener.onLocateFiled();
            }
            return;
        }
        locate(context, 0, listener);
    }

    /**
     * Locates the device once; scanSpan (ms) is the SDK's scan interval while it searches.
     */
    public static void locateByBaiduMap(Context context, int scanSpan, LocateListener listener) {
        locate(context, scanSpan, listener);
    }

    /**
     * Stops every locate request still waiting for its answer.
     */
    public static void stopAndDestroyLocate() {
        List<LocationClient> clients;
        synchronized (sClients) {
            clients = new ArrayList<LocationClient>(sClients);
            sClients.clear();
        }
        for (LocationClient client : clients) {
            client.stop();
        }
    }

    private static void locate(Context context, int scanSpan, final LocateListener listener) {
        final LocationClient client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpan);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.unRegisterLocationListener(this);
                client.stop();
                synchronized (sClients) {
                    sClients.remove(client);
                }
                if (listener == null) {
                    return;
                }
                if (isValid(location)) {
                    listener.onLocateSucceed(toBean(location));
                } else {
                    listener.onLocateFiled();
                }
            }
        });
        synchronized (sClients) {
            sClients.add(client);
        }
        if (listener != null) {
            listener.onLocating();
        }
        client.start();
    }

    private static boolean isValid(BDLocation location) {
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        boolean located = type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation || type == 65 || type == 68;
        // The SDK reports 4.9E-324 as coordinates when it has no fix.
        return located && location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE;
    }

    private static LocationBean toBean(BDLocation location) {
        LocationBean bean = new LocationBean();
        bean.setLatitude(location.getLatitude());
        bean.setLongitude(location.getLongitude());
        bean.setAddStr(location.getAddrStr());
        bean.setProvince(location.getProvince());
        bean.setCity(location.getCity());
        bean.setDistrict(location.getDistrict());
        bean.setStreet(location.getStreet());
        bean.setStreetNum(location.getStreetNumber());
        return bean;
    }

    /**
     * Looks up the address and the points of interest around lat/lon. The bean carries the asked
     * coordinates and the address found.
     */
    public static void getPoisByGeoCode(final double lat, final double lon, final GeoCodePoiListener listener) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                geoCoder.destroy();
                if (listener == null) {
                    return;
                }
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    listener.onGetFailed();
                    return;
                }
                LocationBean bean = new LocationBean();
                bean.setLatitude(lat);
                bean.setLongitude(lon);
                bean.setAddStr(result.getAddress());
                ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();
                if (address != null) {
                    bean.setProvince(address.province);
                    bean.setCity(address.city);
                    bean.setDistrict(address.district);
                    bean.setStreet(address.street);
                    bean.setStreetNum(address.streetNumber);
                }
                List<PoiInfo> pois = result.getPoiList();
                listener.onGetSucceed(bean, pois != null ? pois : new ArrayList<PoiInfo>());
            }
        });
        if (!geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lon)))) {
            geoCoder.destroy();
            if (listener != null) {
                listener.onGetFailed();
            }
        }
    }

    /**
     * Hides the map's Baidu logo and/or its zoom buttons. The children stay in the MapView, so
     * their indexes do not change.
     */
    public static void goneMapViewChild(MapView mapView, boolean goneLogo, boolean goneZoomControls) {
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (goneLogo && child instanceof ImageView) {
                child.setVisibility(View.GONE);
            }
            if (goneZoomControls && child instanceof ZoomControls) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds a marker with the drawable resId at lat/lon and, if moveTo, centres the map on it at
     * the current zoom.
     */
    public static Marker showMarkerByResource(double lat, double lon, int resId, BaiduMap baiduMap,
                                              int zIndex, boolean moveTo) {
        LatLng point = new LatLng(lat, lon);
        Marker marker = addMarker(point, resId, baiduMap, zIndex);
        if (moveTo) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
        }
        return marker;
    }

    /**
     * As showMarkerByResource, for the detail maps: moving there also zooms in to street level.
     */
    public static Marker showMarkerByResource_01(double lat, double lon, int resId, BaiduMap baiduMap,
                                                 int zIndex, boolean moveTo) {
        LatLng point = new LatLng(lat, lon);
        Marker marker = addMarker(point, resId, baiduMap, zIndex);
        if (moveTo) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, DETAIL_ZOOM));
        }
        return marker;
    }

    private static Marker addMarker(LatLng point, int resId, BaiduMap baiduMap, int zIndex) {
        MarkerOptions options = new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromResource(resId))
                .zIndex(zIndex);
        return (Marker) baiduMap.addOverlay(options);
    }
}
