// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.core.RouteNode): a named point of a route.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {

    private LatLng location;
    private String title;

    public static RouteNode location(LatLng location) {
        RouteNode n = new RouteNode();
        n.location = location;
        return n;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
