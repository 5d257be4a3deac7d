// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode.GeoCoder), a geocoding service
// that is not rebuilt here. reverseGeoCode answers the listener, posted on the main looper: the
// device's own point (the location setting, see com.baidu.location.LocationSetting) gets the address
// of that setting; any other point gets RESULT_NOT_FOUND and no address, as no map service answers
// here. The POI list is empty (no POI service here). The listener is read when the answer is
// delivered, so it may be set after the call, as the app does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        LocationSetting s = LocationSetting.current();
        if (option.location == null || Math.abs(option.location.latitude - s.latitude) > 1e-4
                || Math.abs(option.location.longitude - s.longitude) > 1e-4) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.address = s.address;
            ReverseGeoCodeResult.AddressComponent c = new ReverseGeoCodeResult.AddressComponent();
            c.province = s.province;
            c.city = s.city;
            c.district = s.district;
            c.street = s.street;
            c.streetNumber = s.streetNumber;
            result.addressDetail = c;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
