/*
 * Butter Knife binder for TaoGongsiView that fills its four view fields from the inflated layout
 * and clears them again.
 */
package com.brarivan.glt.homepage.subview;

import android.view.View;

import butterknife.ButterKnife;

import com.brarivan.glt.R;

// Generated code from Butter Knife. Do not modify!
public class TaoGongsiView$$ViewBinder<T extends com.brarivan.glt.homepage.subview.TaoGongsiView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up in source with findRequiredView, which fails if that view is absent, and
   * the view is then cast to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_indicator4, "field 'titleIndicator'");
    target.titleIndicator = finder.castView(view, R.id.title_indicator4, "field 'titleIndicator'");
    view = finder.findRequiredView(source, R.id.viewPager4, "field 'bodyPager'");
    target.bodyPager = finder.castView(view, R.id.viewPager4, "field 'bodyPager'");
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore'");
    target.tvMore = finder.castView(view, R.id.tv_more, "field 'tvMore'");
    view = finder.findRequiredView(source, R.id.tv_title_layout, "field 'tvTitleLayout'");
    target.tvTitleLayout = finder.castView(view, R.id.tv_title_layout, "field 'tvTitleLayout'");
  }

  /**
   * Nulls the same four fields that bind set, so the target no longer holds references into its
   * view tree.
   */
  @Override public void unbind(T target) {
    target.titleIndicator = null;
    target.bodyPager = null;
    target.tvMore = null;
    target.tvTitleLayout = null;
  }
}
