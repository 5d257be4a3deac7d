/*
 * Binds the activity's webview field to the layout view with id webview, which must exist, and
 * sets the field back to null on unbind.
 */
package com.brarivan.glt.common;

import android.view.View;

import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.brarivan.glt.widget.CustomWebview;

public class DetailsWebViewActivity$$ViewBinder<T extends DetailsWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override

  public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;

    view = (View) finder.findRequiredView(source, R.id.webview, "field 'webview'");

    target.webview = (CustomWebview) finder.castView(view, R.id.webview, "field 'webview'");

  }



  @Override public void unbind(T target) {

    target.webview = null;

  }

}
