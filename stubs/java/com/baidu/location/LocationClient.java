// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), a location service that
// is not rebuilt here. start() reports one fix, taken from the setting read by LocationSetting, to
// every registered BDLocationListener, posted on the main looper; requestLocation() reports another
// while started. Address parts are filled when the option asks for them (setIsNeedAddress(true) or
// setAddrType("all")). There is no periodic re-reporting: the position never changes here.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = BDLocation.fromSetting(LocationSetting.current(), option.isNeedAddress());
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        started = true;
        handler.post(report);
    }

    /** Asks for one more fix; 0 when it was sent, 6 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 6;
        }
        handler.post(report);
        return 0;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }
}
