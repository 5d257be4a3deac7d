package com.brarivan.glt.widget.baidu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on a BaiduMap: the road of every step as one line, a green dot at the
 * start and a red dot at the end. Usage: setData(route), addToMap(), then zoomToSpan() to fit the
 * whole route on screen.
 */
public class DrivingRouteOverlay {

    private static final int LINE_COLOR = Color.argb(178, 0, 78, 255);
    private static final int LINE_WIDTH = 10;

    private final BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    private final List<Overlay> overlays = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        this.routeLine = line;
    }

    /** All points of the route in driving order: the start, every step's way points, the end. */
    private List<LatLng> routePoints() {
        List<LatLng> points = new ArrayList<>();
        if (routeLine == null) {
            return points;
        }
        if (routeLine.getStarting() != null && routeLine.getStarting().getLocation() != null) {
            points.add(routeLine.getStarting().getLocation());
        }
        List<DrivingRouteLine.DrivingStep> steps = routeLine.getAllStep();
        if (steps != null) {
            for (DrivingRouteLine.DrivingStep step : steps) {
                List<LatLng> wayPoints = step.getWayPoints();
                if (wayPoints != null) {
                    for (LatLng p : wayPoints) {
                        if (p != null) {
                            points.add(p);
                        }
                    }
                }
            }
        }
        if (routeLine.getTerminal() != null && routeLine.getTerminal().getLocation() != null) {
            points.add(routeLine.getTerminal().getLocation());
        }
        return points;
    }

    /** What addToMap puts on the map: the route line and the start and end markers. */
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        List<LatLng> points = routePoints();
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).width(LINE_WIDTH).color(LINE_COLOR));
        }
        if (routeLine != null && routeLine.getStarting() != null && routeLine.getStarting().getLocation() != null) {
            options.add(new MarkerOptions().position(routeLine.getStarting().getLocation())
                    .icon(dot(Color.parseColor("#2DB24C"))));
        }
        if (routeLine != null && routeLine.getTerminal() != null && routeLine.getTerminal().getLocation() != null) {
            options.add(new MarkerOptions().position(routeLine.getTerminal().getLocation())
                    .icon(dot(Color.parseColor("#E5322D"))));
        }
        return options;
    }

    /** Puts the route on the map, replacing what this overlay drew before. */
    public void addToMap() {
        if (baiduMap == null) {
            return;
        }
        removeFromMap();
        for (OverlayOptions option : getOverlayOptions()) {
            Overlay overlay = baiduMap.addOverlay(option);
            if (overlay != null) {
                overlays.add(overlay);
            }
        }
    }

    /** Takes this overlay's lines and markers off the map. */
    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /** Moves and zooms the map so the whole route is visible. */
    public void zoomToSpan() {
        if (baiduMap == null) {
            return;
        }
        List<LatLng> points = routePoints();
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points) {
            builder.include(p);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /** A round marker with a white border, drawn in code. */
    private static BitmapDescriptor dot(int color) {
        int size = 36;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - 5, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
