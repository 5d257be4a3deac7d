/*
 * Fills a same-size ARGB_8888 bitmap, taken from Glide's pool or newly made, with the source
 * painted through a shader inside a rounded rectangle. The radius is turned into pixels once, in
 * the constructor. getId folds that radius into the cache key.
 */
package com.brarivan.glt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of a picture. The radius is in dp (10 dp unless
 * given).
 */
public class CornersTransform extends BitmapTransformation {

    private final float mRadius;

    public CornersTransform(Context context) {
        this(context, 10f);
    }

    public CornersTransform(Context context, float radiusDp) {
        super(context);
        // Converted to pixels once: 10 dp at density 3.0 gives a radius of 30 px.
        mRadius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // outWidth and outHeight are ignored, so the result always has the source's own size.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP with no matrix paints each source pixel at its own position; the corners outside
        // the rounded rectangle are not drawn.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Each pixel radius gives its own id, for example "...CornersTransform30.0", so results
        // with different radii do not share a cache entry.
        return getClass().getName() + mRadius;
    }
}
