/*
 * Puts the activity's six layout views into its annotated fields, and takes them out again. bind
 * finds each view by resource id in the given source, casts it to the field's type and assigns it
 * to the target. unbind sets the same six fields back to null. Because of this, bind has to run
 * before the activity uses the fields, and the fields must not be used after unbind.
 */
package com.brarivan.glt;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup is followed by a cast to the field's declared type. A layout that lacks
    // the id, or has a view of another type, therefore fails during binding rather than later when
    // the activity uses the field.
    view = finder.findRequiredView(source, R.id.ll_category, "field 'llCategory'");
    target.llCategory = finder.castView(view, R.id.ll_category, "field 'llCategory'");
    view = finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, R.id.tv_category, "field 'tvCategory'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.search_list_view, "field 'searchListView'");
    target.searchListView = finder.castView(view, R.id.search_list_view, "field 'searchListView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind set, so the target no longer holds the views.
    target.llCategory = null;
    target.tvCategory = null;
    target.etSearch = null;
    target.tvCancel = null;
    target.searchListView = null;
    target.emptyView = null;
  }
}
