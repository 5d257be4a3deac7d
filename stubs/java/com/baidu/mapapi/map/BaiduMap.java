// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap), a map service that is not
// rebuilt here. It keeps the state the app sets on it (map status, zoom limits, overlays, the "my
// location" layer and data, listeners) and draws the overlays in its MapView on a plain background
// (no map tiles). A status change reports to the OnMapStatusChangeListener (start, change, finish)
// on the main looper, as the real map does once it has moved; setting the status it already has
// reports nothing. A map not shown yet (its view not laid out) moves silently and reports where it
// stands when it is first shown.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    /** The real SDK opens on Beijing (Tian'anmen) at zoom 12 until told otherwise. */
    private static final LatLng DEFAULT_TARGET = new LatLng(39.914935, 116.403119);

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);

    private MapStatus status = new MapStatus(DEFAULT_TARGET, 12f);
    private float minZoom = MIN_ZOOM;
    private float maxZoom = MAX_ZOOM;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private boolean unreported;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus next = clamp(update.apply(status, viewWidth(), viewHeight()));
        if (next.equals(status)) {
            return;
        }
        status = next;
        invalidate();
        if (viewWidth() == 0) {
            unreported = true;
            return;
        }
        report(next);
    }

    /** The map view got its first size: a move made before is reported now. */
    void shown() {
        if (unreported) {
            unreported = false;
            report(status);
        }
    }

    private void report(final MapStatus reported) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusChangeListener;
                if (l != null) {
                    l.onMapStatusChangeStart(reported);
                    l.onMapStatusChange(reported);
                    l.onMapStatusChangeFinish(reported);
                }
            }
        });
    }

    /** No animation here: the status is set at once and reported as by setMapStatus. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, max));
        minZoom = Math.max(MIN_ZOOM, Math.min(maxZoom, min));
        status = clamp(status);
        invalidate();
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    /** Removes every overlay; the "my location" layer stays. */
    public void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
        invalidate();
    }

    /** Draws the map into a bitmap and hands over the part inside {@code rect} (view pixels). */
    public void snapshotScope(final Rect rect, final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Rect r = rect != null ? new Rect(rect) : new Rect(0, 0, viewWidth(), viewHeight());
                int w = Math.max(1, r.width());
                int h = Math.max(1, r.height());
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(-r.left, -r.top);
                view.drawMap(canvas);
                if (callback != null) {
                    callback.onSnapshotReady(bitmap);
                }
            }
        });
    }

    // ---- used by MapView, Overlay and Projection ----

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    void invalidate() {
        view.invalidateMap();
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        invalidate();
    }

    List<Overlay> overlaysInDrawOrder() {
        List<Overlay> list = new ArrayList<Overlay>(overlays);
        Collections.sort(list, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return list;
    }

    MapStatus clamp(MapStatus s) {
        float z = Math.max(minZoom, Math.min(maxZoom, s.zoom));
        return z == s.zoom ? s : new MapStatus(s.target, z);
    }

    /** A pan by the user: set at once, the caller reports start/change/finish itself. */
    void moveByUser(MapStatus next) {
        status = clamp(next);
        invalidate();
    }

    void reportStart() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
    }

    void reportChange() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
        }
    }

    void reportFinish() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    /** A tap at view pixel (x, y): the top-most marker under it, else a map click. */
    void tap(int x, int y) {
        List<Overlay> list = overlaysInDrawOrder();
        for (int i = list.size() - 1; i >= 0; i--) {
            Overlay o = list.get(i);
            if (o instanceof Marker && o.visible
                    && ((Marker) o).bounds(projection, view.getContext()).contains(x, y)) {
                if (markerClickListener != null && markerClickListener.onMarkerClick((Marker) o)) {
                    return;
                }
                break;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }
}
