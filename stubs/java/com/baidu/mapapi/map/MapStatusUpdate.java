// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate): a change to apply to the
// map status (new centre, new zoom, or fit to bounds).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The status that results from applying this update to {@code current} on a view of w x h. */
    MapStatus apply(MapStatus current, int w, int h) {
        if (bounds != null) {
            LatLng center = bounds.getCenter();
            float z = current.zoom;
            if (w > 0 && h > 0) {
                z = Projection.zoomToFit(bounds, w, h);
            }
            return new MapStatus(center, z);
        }
        LatLng t = target != null ? target : current.target;
        float z = zoom >= 0 ? zoom : current.zoom;
        return new MapStatus(t, z);
    }
}
