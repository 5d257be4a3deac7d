/*
 * Draws a horizontal progress bar in code: a thick red segment for the reached part, the
 * percentage text just after it, and a thin grey segment filling the rest. onMeasure sizes the
 * height to the taller of the text and the bars, plus padding. onDraw lays the three pieces out
 * from left to right on every frame from progress and max. setProgress and setMax keep progress
 * inside 0..max and ask for a redraw, but only setProgress, directly or through
 * incrementProgressBy, reports a change to the listener.
 */
package com.brarivan.glt.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal progress bar with the percentage written at the head of the done part:
 * [=====done=====] 42% [----to do----]. The reached part is thicker and coloured, the rest thin
 * and grey. Progress runs from 0 to max (100 by default); a change is reported to the
 * OnProgressBarListener.
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = Color.parseColor("#E5322D");
    private static final int UNREACHED_COLOR = Color.parseColor("#CCCCCC");

    private int max = 100;
    private int progress = 0;
    private OnProgressBarListener listener;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float reachedHeight;
    private final float unreachedHeight;
    /**
     * Gap in pixels on each side of the percentage text.
     */
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reachedHeight = dp(2f);
        unreachedHeight = dp(1f);
        textOffset = dp(3f);
        reachedPaint.setColor(REACHED_COLOR);
        unreachedPaint.setColor(UNREACHED_COLOR);
        textPaint.setColor(REACHED_COLOR);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the text's full line height or the thicker bar, whichever is
        // larger, plus vertical padding; resolveSize then honours an exact or at-most height from
        // the parent.
        int wanted = (int) Math.max(textPaint.descent() - textPaint.ascent(),
                Math.max(reachedHeight, unreachedHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float width = right - left;
        // Nothing is drawn before the view has usable width, which also keeps the divisions below
        // away from a zero max.
        if (width <= 0 || max <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        // The percentage is an integer, rounded down: progress 42 of 100 gives "42%", and 1 of 200
        // gives "0%".
        String text = getProgress() * 100 / getMax() + "%";
        float textWidth = textPaint.measureText(text);

        // The reached bar shares the width left over after the text and its two gaps; for example,
        // width 300, text width 30 and gaps of 3 give 264 × 42 / 100 = 110.88px past the left
        // edge.
        float reachedEnd = left + (width - textWidth - 2 * textOffset) * progress / max;
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - reachedHeight / 2, reachedEnd, centerY + reachedHeight / 2,
                    reachedPaint);
        }
        // With no progress the text starts at the left edge, so no gap is left before it.
        float textStart = progress > 0 ? reachedEnd + textOffset : left;
        // Moves the baseline so that the text's glyph box is centred on the bar's middle line.
        float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, textStart, textY, textPaint);

        // The grey bar begins one gap after the text and is skipped when the text already reaches
        // the right edge.
        float unreachedStart = textStart + textWidth + textOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedHeight / 2, right,
                    centerY + unreachedHeight / 2, unreachedPaint);
        }
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            // A smaller max pulls progress down with it, and this path does not call the listener.
            if (progress > max) {
                progress = max;
            }
            invalidate();
        }
    }

    /** Sets the progress, kept within 0..max, and tells the listener when it changed. */
    public void setProgress(int progress) {
        int value = Math.max(0, Math.min(max, progress));
        // An unchanged value after clamping returns early, so repeated or out-of-range calls
        // neither redraw nor notify; for example, setProgress(150) at max 100 when progress is
        // already 100.
        if (value == this.progress) {
            return;
        }
        this.progress = value;
        // Downloads may report from a worker thread; postInvalidate is safe on any thread.
        postInvalidate();
        if (listener != null) {
            // The listener receives max first and then the new progress, on the thread that called
            // setProgress.
            listener.onProgressChange(max, value);
        }
    }

    public void incrementProgressBy(int by) {
        // Negative steps work too, because setProgress clamps the sum.
        setProgress(progress + by);
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }
}
