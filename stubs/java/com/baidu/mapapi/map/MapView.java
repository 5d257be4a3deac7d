// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView), a map service that is not rebuilt
// here. Like the real view it is a ViewGroup that holds, from its creation, the map surface
// (child 0), the logo ImageView (1), the ZoomControls (2) and the scale label (3); app code hides
// or removes some of them by index. The surface draws the BaiduMap's overlays on a plain
// background (no tiles), lets the user drag the map (reported as a status change) and reports
// taps to the map's click listeners. It can be declared in XML.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private BaiduMap map;
    private MapSurface surface;
    private ZoomControls zoomControls;
    private TextView scaleView;
    private boolean paused;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        map = new BaiduMap(this);
        float density = context.getResources().getDisplayMetrics().density;
        int margin = (int) (8 * density);

        surface = new MapSurface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The logo view is left without an image here, whereas the real MapView shows the Baidu
        // logo in this corner.
        ImageView logo = new ImageView(context);
        LayoutParams logoParams = new LayoutParams((int) (48 * density), (int) (16 * density),
                Gravity.BOTTOM | Gravity.LEFT);
        logoParams.setMargins(margin, margin, margin, margin);
        addView(logo, logoParams);

        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + 1));
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom - 1));
            }
        });
        LayoutParams zoomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        zoomParams.setMargins(margin, margin, margin, margin);
        addView(zoomControls, zoomParams);

        scaleView = new TextView(context);
        scaleView.setTextSize(10);
        scaleView.setTextColor(Color.DKGRAY);
        LayoutParams scaleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT);
        scaleParams.setMargins(margin, margin, margin, (int) (28 * density));
        addView(scaleView, scaleParams);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void onResume() {
        paused = false;
        invalidateMap();
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        map.clear();
        map.setOnMapClickListener(null);
        map.setOnMapStatusChangeListener(null);
        map.setOnMarkerClickListener(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidateMap();
        if (oldw == 0 && w > 0) {
            map.shown();
        }
    }

    void invalidateMap() {
        if (surface != null && !paused) {
            surface.invalidate();
        }
        if (scaleView != null && getWidth() > 0) {
            scaleView.setText(scaleText(map.getProjection().metersPerPixel() * 100 * getResources()
                    .getDisplayMetrics().density / 2));
        }
    }

    private static String scaleText(double meters) {
        if (meters >= 1000) {
            return Math.round(meters / 1000) + "公里";
        }
        return Math.max(1, Math.round(meters)) + "米";
    }

    /** Background, overlays in z order, then the "my location" dot. */
    void drawMap(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        Projection projection = map.getProjection();
        for (Overlay o : map.overlaysInDrawOrder()) {
            if (o.visible) {
                o.draw(canvas, projection, getContext());
            }
        }
        MyLocationData data = map.getLocationData();
        // Draws only a fixed two-ring dot and ignores accuracy and direction, whereas the real map
        // also shows an accuracy circle around the position.
        if (map.isMyLocationEnabled() && data != null) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            float density = getResources().getDisplayMetrics().density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 8 * density, paint);
            paint.setColor(0xFF2B85E4);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    private final class MapSurface extends View {
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        MapSurface(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawMap(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only single-finger drags and taps are handled, and further pointers are ignored, so
            // there is no pinch zoom, double-tap zoom or rotation as the real map offers.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                        map.reportStart();
                    }
                    if (dragging) {
                        Point center = new Point((int) (getWidth() / 2 - (event.getX() - lastX)),
                                (int) (getHeight() / 2 - (event.getY() - lastY)));
                        LatLng target = map.getProjection().fromScreenLocation(center);
                        map.moveByUser(new MapStatus(target, map.getMapStatus().zoom));
                        map.reportChange();
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        dragging = false;
                        map.reportFinish();
                    } else {
                        performClick();
                        map.tap((int) event.getX(), (int) event.getY());
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        map.reportFinish();
                    }
                    return true;
                default:
                    return true;
            }
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
