/*
 * Binds NewWebActivity's webview field. bind() looks up the required view with id webview in
 * source and casts it into the field. unbind() sets the field back to null.
 */
package com.brarivan.glt.common;

import android.view.View;

import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.brarivan.glt.widget.CustomWebview;

public class NewWebActivity$$ViewBinder<T extends com.brarivan.glt.common.NewWebActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
  }

  @Override
  public void unbind(T target) {
    target.webview = null;
  }
}
