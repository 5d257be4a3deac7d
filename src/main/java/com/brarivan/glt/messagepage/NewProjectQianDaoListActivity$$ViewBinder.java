/*
 * Fills the activity's four view fields by looking up each layout id in the given source and
 * casting the view to the field's type, and clears them again on unbind. Each lookup is required,
 * so a missing id fails with the quoted field name in its message.
 */
package com.brarivan.glt.messagepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarivan.glt.R;

public class NewProjectQianDaoListActivity$$ViewBinder<T extends com.brarivan.glt.messagepage.NewProjectQianDaoListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mtv_rqsy, "field 'mtvRqsy'");
    target.mtvRqsy = finder.castView(view, R.id.mtv_rqsy, "field 'mtvRqsy'");
    view = finder.findRequiredView(source, R.id.miv_rq, "field 'mivRq'");
    target.mivRq = finder.castView(view, R.id.miv_rq, "field 'mivRq'");
    view = finder.findRequiredView(source, R.id.mtv_qdrs, "field 'mtvQdrs'");
    target.mtvQdrs = finder.castView(view, R.id.mtv_qdrs, "field 'mtvQdrs'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  /**
   * Nulls every bound field so the activity stops holding on to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mtvRqsy = null;
    target.mivRq = null;
    target.mtvQdrs = null;
    target.listview = null;
  }
}
