/*
 * Keeps a ViewPager and a row of indicator dots in one RelativeLayout and drives paging from a
 * main-thread Handler that reposts a single Runnable. setSource copies the list, installs a fresh
 * adapter that repeats the items LOOP_FACTOR times, starts in the middle, then rebuilds the dots.
 * Every page change repaints the dots from the pager position taken modulo the item count. The
 * autoScroll flag holds the caller's wish apart from whether a task is queued: attaching queues
 * the task again, detaching and touching drop it, and lifting the finger queues it again.
 */
package com.brarivan.glt.widget.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarivan.glt.common.DetailsWebViewActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The image banner at the top of the home pages: a row of pictures that the user can swipe and
 * that moves on by itself every period seconds, with a dot per picture at the bottom.
 *
 * Pictures are loaded with Glide from BannerItem.adpicUrl; an item marked isEmpty "1" (or without
 * a url) shows the grey placeholder. Tapping a picture with an adLink opens that link in the web
 * page screen. Usage: {@code banner.setSource(list).setPeriod(3).startScroll()}.
 */
public class SimpleImageBanner extends RelativeLayout {

    /** Pages per item when looping, so the pager can keep moving forwards. */
    private static final int LOOP_FACTOR = 200;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Callbacks are removed by object identity, so every path posts and removes this same
     * scrollTask instance.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Owned copy of the source list; the adapter and the dots read it directly, and only setSource
     * changes it, installing a new adapter right after.
     */
    private final List<BannerItem> items = new ArrayList<>();
    private int periodSeconds = 5;
    /** True between startScroll and pauseScroll. */
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one item the task ends without posting itself again, so the chain
            // stops.
            if (items.size() > 1) {
                // Stepping forward from the middle of the looped count leaves room: with 3 items
                // the count is 600 and the start is 300, so 299 steps remain before the last page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, periodSeconds * 1000L);
            }
        }
    };

    public SimpleImageBanner(Context context) {
        this(context, null);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // A view without an id does not save or restore its state, so the pager gets a unique one.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(8);
        // Added after the pager, so the dots draw on top of the pictures.
        addView(indicatorLayout, lp);

        // Fires for swipes and automatic steps alike, so the dots follow both.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Replaces the pictures and shows the first one. */
    public SimpleImageBanner setSource(List<BannerItem> source) {
        // Stops a queued step from moving the pager while it is swapped; autoScroll stays false
        // until startScroll is called again.
        pauseScroll();
        items.clear();
        if (source != null) {
            items.addAll(source);
        }
        // A new adapter is needed because getCount changes with the item count.
        viewPager.setAdapter(new BannerAdapter());
        if (items.size() > 1) {
            // The start is a multiple of the item count, so it shows item 0: with 4 items the
            // count is 800 and the start is 400, and 400 % 4 = 0.
            viewPager.setCurrentItem(items.size() * (LOOP_FACTOR / 2), false);
        }
        // Runs after the pager is positioned, so updateIndicator highlights the right dot.
        buildIndicator();
        return this;
    }

    /** Seconds each picture stays before the banner moves on (at least 1). */
    public SimpleImageBanner setPeriod(int seconds) {
        // Zero or a negative value becomes 1 second.
        periodSeconds = Math.max(1, seconds);
        return this;
    }

    /** Starts moving on by itself; with a single picture nothing moves. */
    public void startScroll() {
        // Removing first keeps repeated calls from queuing two tasks, which would double the
        // speed.
        handler.removeCallbacks(scrollTask);
        autoScroll = true;
        // When not yet attached, onAttachedToWindow posts the task because autoScroll is already
        // true.
        if (items.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(scrollTask, periodSeconds * 1000L);
        }
    }

    public void pauseScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public boolean isAutoScrolling() {
        return autoScroll;
    }

    /** Index in the source list of the picture on screen. */
    public int getCurrentPosition() {
        // The modulo maps a looped page back to the list; the empty check avoids dividing by zero.
        return items.isEmpty() ? 0 : viewPager.getCurrentItem() % items.size();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the queued task is dropped; autoScroll stays true so attaching again resumes.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The banner holds still while a finger is on it and resumes the count afterwards.
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Clearing before posting restarts the full delay from the moment the finger
                // lifts.
                handler.removeCallbacks(scrollTask);
                if (items.size() > 1) {
                    handler.postDelayed(scrollTask, periodSeconds * 1000L);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        // A single picture gets no dots, matching the unlooped adapter.
        if (items.size() < 2) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            indicatorLayout.addView(dot, lp);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        int current = getCurrentPosition();
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // Each dot gets its own drawable because the chosen one differs in colour.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : Color.parseColor("#88FFFFFF"));
            indicatorLayout.getChildAt(i).setBackground(dot);
        }
    }

    private void open(BannerItem item) {
        // Placeholder pages and items without a link ignore taps.
        if (item == null || TextUtils.isEmpty(item.adLink) || "1".equals(item.isEmpty)) {
            return;
        }
        Intent intent = new Intent(getContext(), DetailsWebViewActivity.class);
        intent.putExtra(DetailsWebViewActivity.Key_URL, item.adLink);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero or one item is not looped, so a single picture cannot be swiped away.
            return items.size() > 1 ? items.size() * LOOP_FACTOR : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the looped position to its item, so pages 0, 3 and 6 all show item 0 when there
            // are 3 items.
            final BannerItem item = items.get(position % items.size());
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ColorDrawable placeholder = new ColorDrawable(Color.parseColor("#EEEEEE"));
            if ("1".equals(item.isEmpty) || TextUtils.isEmpty(item.adpicUrl)) {
                imageView.setImageDrawable(placeholder);
            } else {
                try {
                    Glide.with(container.getContext()).load(item.adpicUrl).placeholder(placeholder)
                            .error(placeholder).centerCrop().into(imageView);
                } catch (IllegalArgumentException destroyed) {
                    // The activity is finishing; nothing to show any more.
                    imageView.setImageDrawable(placeholder);
                }
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(item);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem, matching isViewFromObject.
            container.removeView((View) object);
        }
    }
}
