// Stand-in for the ImagePicker library (com.lzy.imagepicker.view.CropImageView): shows an image
// under a crop frame of the focus size (scaled down to fit the view), dims what lies outside, lets
// the user drag the image under the frame, and cuts out what the frame covers.
package com.lzy.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private Style style = Style.RECTANGLE;
    private int focusWidth = 250;
    private int focusHeight = 250;
    private Bitmap bitmap;
    private final RectF frame = new RectF();
    private float scale = 1f;
    private float offsetX, offsetY;
    private float lastX, lastY;
    private final Paint dim = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        dim.setColor(0xAF000000);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setFocusStyle(Style style) {
        this.style = style == null ? Style.RECTANGLE : style;
        invalidate();
    }

    public void setFocusWidth(int width) {
        focusWidth = Math.max(1, width);
        layoutImage();
    }

    public void setFocusHeight(int height) {
        focusHeight = Math.max(1, height);
        layoutImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        layoutImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Frame centred and fitted into the view; image scaled to cover the frame, centred. */
    private void layoutImage() {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float fit = Math.min(1f, Math.min(w * 0.9f / focusWidth, h * 0.9f / focusHeight));
        float fw = focusWidth * fit;
        float fh = focusHeight * fit;
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        if (bitmap != null) {
            scale = Math.max(fw / bitmap.getWidth(), fh / bitmap.getHeight());
            offsetX = (w - bitmap.getWidth() * scale) / 2;
            offsetY = (h - bitmap.getHeight() * scale) / 2;
            applyMatrix();
        }
        invalidate();
    }

    private void applyMatrix() {
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate(offsetX, offsetY);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float bw = bitmap.getWidth() * scale;
                float bh = bitmap.getHeight() * scale;
                offsetX = clamp(offsetX + event.getX() - lastX, frame.right - bw, frame.left);
                offsetY = clamp(offsetY + event.getY() - lastY, frame.bottom - bh, frame.top);
                lastX = event.getX();
                lastY = event.getY();
                applyMatrix();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, dim);
        canvas.drawRect(0, frame.bottom, w, h, dim);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dim);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, dim);
        if (style == Style.CIRCLE) {
            canvas.drawOval(frame, border);
        } else {
            canvas.drawRect(frame, border);
        }
    }

    /**
     * The part of the image under the frame, scaled to outX x outY when both are positive (else
     * kept at its own pixel size). Null when there is no image or the view has no size yet.
     */
    public Bitmap getCropBitmap(int outX, int outY) {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        int left = Math.max(0, Math.round((frame.left - offsetX) / scale));
        int top = Math.max(0, Math.round((frame.top - offsetY) / scale));
        int width = Math.min(bitmap.getWidth() - left, Math.round(frame.width() / scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(frame.height() / scale));
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, left, top, width, height);
        if (outX > 0 && outY > 0 && (outX != width || outY != height)) {
            cut = Bitmap.createScaledBitmap(cut, outX, outY, true);
        }
        return cut;
    }
}
