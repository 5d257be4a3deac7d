package com.brarivan.glt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * A vertical marquee: shows one of its views at a time and, when flipping, moves the current view
 * up and out while the next one comes in from below.
 */
public class UPMarqueeView extends ViewFlipper {

    /** Time each view stays on screen, in milliseconds. */
    private static final int INTERVAL = 3000;
    /** Duration of the slide between two views, in milliseconds. */
    private static final int ANIM_DURATION = 500;

    public UPMarqueeView(Context context) {
        super(context);
        init();
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(INTERVAL);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * Replaces the views and starts scrolling through them when there are two or more.
     */
    public void setViews(List<View> views) {
        setViews(views, true);
    }

    /**
     * Replaces the views. With autoScroll false, or fewer than two views, the first view just
     * stays on screen.
     */
    public void setViews(List<View> views, boolean autoScroll) {
        stopFlipping();
        removeAllViews();
        if (views == null || views.isEmpty()) {
            return;
        }
        for (View view : views) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setDisplayedChild(0);
        if (autoScroll && views.size() > 1) {
            startFlipping();
        }
    }
}
