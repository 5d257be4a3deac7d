/*
 * Fills the activity's header and list-view fields by looking up each id in source and casting it
 * to the field's type; ButterKnife's findRequiredView throws if a view is absent. bind must run
 * after the content view is set, and unbind nulls both fields again.
 */
package com.brarivan.glt.homepage;

import android.view.View;

import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.brarivan.glt.homepage.subview.TaoXinXiView;

public class XinXiZiXunActivity$$ViewBinder<T extends XinXiZiXunActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zhaibiao, "field 'zhaibiao'");
    target.zhaibiao = finder.castView(view, R.id.zhaibiao, "field 'zhaibiao'");
    view = finder.findRequiredView(source, R.id.taoxinxi_view, "field 'taoXinXiView'");
    target.taoXinXiView = finder.castView(view, R.id.taoxinxi_view, "field 'taoXinXiView'");
  }

  /**
   * Clears both references so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.zhaibiao = null;
    target.taoXinXiView = null;
  }
}
