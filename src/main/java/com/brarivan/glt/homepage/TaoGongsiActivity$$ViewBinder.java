/*
 * Binds TaoGongsiActivity's header and company view fields: each id is looked up in the source as
 * a required view, failing with the quoted field description if absent, then cast to the field's
 * type.
 */
package com.brarivan.glt.homepage;

import android.view.View;

import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.brarivan.glt.homepage.subview.TaoGongsiView;

public class TaoGongsiActivity$$ViewBinder<T extends TaoGongsiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.headercomm, "field 'headercomm'");
    target.headercomm = (HomeCommonHeader) finder.castView(view, R.id.headercomm, "field 'headercomm'");
    view = (View) finder.findRequiredView(source, R.id.taogongsi_view, "field 'taogongsiView'");
    target.taogongsiView = (TaoGongsiView) finder.castView(view, R.id.taogongsi_view, "field 'taogongsiView'");
  }

  /**
   * Clears both fields so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.headercomm = null;
    target.taogongsiView = null;
  }
}
