/*
 * Copies the header avatar and name views from the inflated layout into the activity's annotated
 * fields, and clears them again on unbind; bind has to run before the activity reads mivHeader or
 * mtvName.
 */
package com.brarivan.glt.publishpage;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.brarivan.glt.R;

public class MyQianDaoListActivity$$ViewBinder<T extends MyQianDaoListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id as required, then cast to its field's type, with the quoted field
   * name used in the error if either step fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.miv_header, "field 'mivHeader'");
    target.mivHeader = (RoundedImageView) finder.castView(view, R.id.miv_header, "field 'mivHeader'");
    view = finder.findRequiredView(source, R.id.mtv_name, "field 'mtvName'");
    target.mtvName = (TextView) finder.castView(view, R.id.mtv_name, "field 'mtvName'");
  }

  @Override public void unbind(T target) {
    target.mivHeader = null;
    target.mtvName = null;
  }
}
