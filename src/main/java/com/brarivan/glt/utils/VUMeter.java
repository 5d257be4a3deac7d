/*
 * Turns the recorder's peak amplitude into a smoothed level from 0 to 1 and paints it as seven
 * bars of rising height, lighting the lowest ones in proportion to the level. setRecorder attaches
 * the source and asks for a draw; each onDraw made while the recorder is in RECORDING_STATE
 * schedules the next, so the loop ends by itself once recording stops.
 */
package com.brarivan.glt.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the loudness of the running recording as a row of bars that rise from the bottom. While
 * the recorder records, the view redraws itself every 70 ms.
 */
public class VUMeter extends View {

    private static final long ANIMATION_INTERVAL = 70;
    private static final int BARS = 7;
    private static final float DROPOFF_STEP = 0.18f;
    private static final float SURGE_STEP = 0.35f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecordHelper mRecorder;
    private float mLevel; // 0 … 1, smoothed

    public VUMeter(Context context) {
        super(context);
        init();
    }

    public VUMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VUMeter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setRecorder(RecordHelper recorder) {
        mRecorder = recorder;
        mLevel = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean recording = mRecorder != null && mRecorder.state() == RecordHelper.RECORDING_STATE;
        // Example: an amplitude of 8192 gives 8192 / 32768 * 3 = 0.75; from about 10923 upwards
        // the level is capped at 1.
        float target = recording ? Math.min(1f, mRecorder.getMaxAmplitude() / 32768f * 3f) : 0f;
        // Rise quickly, fall slowly, like a needle.
        if (target > mLevel) {
            // Going from 0 towards 0.75 takes three frames: 0.35, then 0.70, then 0.75.
            mLevel = Math.min(target, mLevel + SURGE_STEP);
        } else {
            mLevel = Math.max(target, mLevel - DROPOFF_STEP);
        }

        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w > 0 && h > 0) {
            float slot = w / BARS;
            float barWidth = slot * 0.6f;
            float bottom = getPaddingTop() + h;
            // A level of 0.75 lights round(5.25) = 5 of the 7 bars; the rest are drawn faint.
            int lit = Math.round(mLevel * BARS);
            for (int i = 0; i < BARS; i++) {
                float barHeight = h * (i + 1) / BARS;
                // Each bar fills 60% of its slot and is centred in it, and the heights step from
                // h/7 up to the full h.
                float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2;
                mPaint.setAlpha(i < lit ? 255 : 70);
                canvas.drawRect(left, bottom - barHeight, left + barWidth, bottom, mPaint);
            }
        }
        if (recording) {
            postInvalidateDelayed(ANIMATION_INTERVAL);
        }
    }
}
