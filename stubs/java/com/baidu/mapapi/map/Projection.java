// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Projection): converts between map points
// and screen pixels of the MapView. It uses a plain Web-Mercator plane, 256 px for the whole world
// at zoom 0, doubled at each zoom level, with the map status target at the centre of the view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class Projection {

    private static final double MAX_LAT = 85.0511;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        MapStatus s = map.getMapStatus();
        double size = worldSize(s.zoom);
        double cx = x(s.target.longitude, size);
        double cy = y(s.target.latitude, size);
        double px = x(point.longitude, size);
        double py = y(point.latitude, size);
        return new Point((int) Math.round(map.viewWidth() / 2.0 + px - cx),
                (int) Math.round(map.viewHeight() / 2.0 + py - cy));
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus s = map.getMapStatus();
        double size = worldSize(s.zoom);
        double px = x(s.target.longitude, size) + point.x - map.viewWidth() / 2.0;
        double py = y(s.target.latitude, size) + point.y - map.viewHeight() / 2.0;
        double lng = px / size * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * py / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    /** Ground metres covered by one screen pixel at the map centre. */
    double metersPerPixel() {
        MapStatus s = map.getMapStatus();
        return 40075016.686 * Math.cos(Math.toRadians(s.target.latitude)) / worldSize(s.zoom);
    }

    static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    static double x(double lng, double size) {
        return (lng + 180.0) / 360.0 * size;
    }

    static double y(double lat, double size) {
        double l = Math.max(-MAX_LAT, Math.min(MAX_LAT, lat));
        double r = Math.toRadians(l);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * size;
    }

    /** The largest zoom at which the bounds fit into a w x h view. */
    static float zoomToFit(LatLngBounds b, int w, int h) {
        double size0 = worldSize(0);
        double dx = Math.abs(x(b.northeast.longitude, size0) - x(b.southwest.longitude, size0));
        double dy = Math.abs(y(b.southwest.latitude, size0) - y(b.northeast.latitude, size0));
        double zx = dx > 0 ? Math.log(w / dx) / Math.log(2) : BaiduMap.MAX_ZOOM;
        double zy = dy > 0 ? Math.log(h / dy) / Math.log(2) : BaiduMap.MAX_ZOOM;
        return (float) Math.floor(Math.min(zx, zy) * 10) / 10f;
    }
}
