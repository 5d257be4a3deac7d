/*
 * Attaches four views of an inflated layout to the matching fields of a TaoXinXiView and later
 * clears them. bind must run after the target's layout is inflated, because every lookup is
 * required; unbind nulls the same four fields.
 */
package com.brarivan.glt.homepage.subview;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.shizhefei.view.indicator.ScrollIndicatorView;

public class TaoXinXiView$$ViewBinder<T extends com.brarivan.glt.homepage.subview.TaoXinXiView>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each pair finds the view by id in source and then casts it to the field's type; the
        // quoted field name goes into the error if the view is absent or of the wrong type.
        View view;
        view = finder.findRequiredView(source, R.id.tv_title_layout, "field 'tvTitleLayout'");
        target.tvTitleLayout = finder.castView(view, R.id.tv_title_layout, "field 'tvTitleLayout'");
        view = finder.findRequiredView(source, R.id.title_indicator, "field 'titleIndicator'");
        target.titleIndicator = finder.castView(view, R.id.title_indicator, "field 'titleIndicator'");
        view = finder.findRequiredView(source, R.id.body_pager, "field 'bodyPager'");
        target.bodyPager = finder.castView(view, R.id.body_pager, "field 'bodyPager'");
        view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore'");
        target.tvMore = finder.castView(view, R.id.tv_more, "field 'tvMore'");
    }

    @Override
    public void unbind(T target) {
        target.tvTitleLayout = null;
        target.titleIndicator = null;
        target.bodyPager = null;
        target.tvMore = null;
    }
}
