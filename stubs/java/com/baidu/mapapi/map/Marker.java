// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker): an icon at a point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

/**
 * Has no setTitle, setAnchor, setRotate or setDraggable, all of which the real Marker offers.
 */
public final class Marker extends Overlay {

    private static final int DEFAULT_SIZE = 24;

    LatLng position;
    BitmapDescriptor icon;
    float anchorX = 0.5f;
    float anchorY = 1.0f;
    String title;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public String getTitle() {
        return title;
    }

    /** Screen rectangle the icon covers. */
    Rect bounds(Projection projection, Context context) {
        Point p = projection.toScreenLocation(position);
        Bitmap b = icon != null ? icon.decode(context) : null;
        int w = b != null ? b.getWidth() : DEFAULT_SIZE;
        int h = b != null ? b.getHeight() : DEFAULT_SIZE;
        int left = Math.round(p.x - w * anchorX);
        int top = Math.round(p.y - h * anchorY);
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    void draw(Canvas canvas, Projection projection, Context context) {
        if (position == null) {
            return;
        }
        Rect r = bounds(projection, context);
        Bitmap b = icon != null ? icon.decode(context) : null;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (b != null) {
            canvas.drawBitmap(b, null, r, paint);
        } else {
            paint.setColor(0xFFE53935);
            canvas.drawCircle(r.centerX(), r.centerY(), DEFAULT_SIZE / 2f, paint);
        }
    }
}
