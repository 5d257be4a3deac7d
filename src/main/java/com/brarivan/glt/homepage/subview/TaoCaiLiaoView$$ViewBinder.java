/*
 * Binds TaoCaiLiaoView's four annotated fields to views found under source by id, and clears them
 * again on unbind.
 */
package com.brarivan.glt.homepage.subview;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.shizhefei.view.indicator.ScrollIndicatorView;

public class TaoCaiLiaoView$$ViewBinder<T extends com.brarivan.glt.homepage.subview.TaoCaiLiaoView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when an id is absent, so the layout must
    // contain all four ids.
    view = finder.findRequiredView(source, R.id.title_indicator3, "field 'titleIndicator'");
    target.titleIndicator = (ScrollIndicatorView) finder.castView(view, R.id.title_indicator3, "field 'titleIndicator'");
    view = finder.findRequiredView(source, R.id.viewPager3, "field 'bodyPager'");
    target.bodyPager = (ViewPager) finder.castView(view, R.id.viewPager3, "field 'bodyPager'");
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore'");
    target.tvMore = (TextView) finder.castView(view, R.id.tv_more, "field 'tvMore'");
    view = finder.findRequiredView(source, R.id.tv_title_layout, "field 'tvTitleLayout'");
    target.tvTitleLayout = (RelativeLayout) finder.castView(view, R.id.tv_title_layout, "field 'tvTitleLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the view references, and the view must be bound again before the
    // fields are used.
    target.titleIndicator = null;
    target.bodyPager = null;
    target.tvMore = null;
    target.tvTitleLayout = null;
  }
}
