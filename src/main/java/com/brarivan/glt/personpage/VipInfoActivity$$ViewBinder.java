/*
 * Copies the activity's five bound views out of a source view hierarchy into its fields, and
 * clears them again. bind looks up each view by resource id with findRequiredView and then casts
 * it to the field's declared type. The quoted field description names the field in the library's
 * error when a required id is absent. unbind sets the same five fields to null so the activity
 * stops holding the views.
 */
package com.brarivan.glt.personpage;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.brarivan.glt.R;

public class VipInfoActivity$$ViewBinder<T extends VipInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.miv_header, "field 'mivHeader'");
    target.mivHeader = finder.castView(view, R.id.miv_header, "field 'mivHeader'");
    view = finder.findRequiredView(source, R.id.mtv_name, "field 'mtvName'");
    target.mtvName = finder.castView(view, R.id.mtv_name, "field 'mtvName'");
    view = finder.findRequiredView(source, R.id.mtv_date, "field 'mtvDate'");
    target.mtvDate = finder.castView(view, R.id.mtv_date, "field 'mtvDate'");
    view = finder.findRequiredView(source, R.id.button_xufei, "field 'buttonXufei'");
    target.buttonXufei = finder.castView(view, R.id.button_xufei, "field 'buttonXufei'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
  }

  @Override public void unbind(T target) {
    target.mivHeader = null;
    target.mtvName = null;
    target.mtvDate = null;
    target.buttonXufei = null;
    target.webview = null;
  }
}
