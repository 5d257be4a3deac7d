// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener), the old listener
// interface of LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
