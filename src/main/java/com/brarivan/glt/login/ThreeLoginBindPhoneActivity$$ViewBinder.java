/*
 * Binds the six annotated view fields of ThreeLoginBindPhoneActivity to views from the layout and
 * clears them again. bind runs one lookup-and-cast pair per field against the given source, and
 * unbind sets the same six fields to null, so both methods must list the same fields.
 */
package com.brarivan.glt.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarivan.glt.R;

public class ThreeLoginBindPhoneActivity$$ViewBinder<T extends ThreeLoginBindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; the required-view lookup rejects a missing id, and the quoted field
    // name identifies which view was absent.
    View view;
    view = finder.findRequiredView(source, R.id.et_redister_phone, "field 'etRedisterPhone'");
    // castView returns the view as the field's declared type, here EditText.
    target.etRedisterPhone = finder.castView(view, R.id.et_redister_phone, "field 'etRedisterPhone'");
    view = finder.findRequiredView(source, R.id.tv_redister_code, "field 'tvRedisterCode'");
    target.tvRedisterCode = finder.castView(view, R.id.tv_redister_code, "field 'tvRedisterCode'");
    view = finder.findRequiredView(source, R.id.et_redister_code, "field 'etRedisterCode'");
    target.etRedisterCode = finder.castView(view, R.id.et_redister_code, "field 'etRedisterCode'");
    view = finder.findRequiredView(source, R.id.button_comfims, "field 'buttonComfims'");
    target.buttonComfims = finder.castView(view, R.id.button_comfims, "field 'buttonComfims'");
    view = finder.findRequiredView(source, R.id.layout_intveCode, "field 'layout_intveCode'");
    target.layout_intveCode = finder.castView(view, R.id.layout_intveCode, "field 'layout_intveCode'");
    view = finder.findRequiredView(source, R.id.et_redister_intve_code, "field 'et_redister_intve_code'");
    target.et_redister_intve_code = finder.castView(view, R.id.et_redister_intve_code, "field 'et_redister_intve_code'");
  }

  @Override
  public void unbind(T target) {
    // Dropping these references lets the activity's views be released after unbinding.
    target.etRedisterPhone = null;
    target.tvRedisterCode = null;
    target.etRedisterCode = null;
    target.buttonComfims = null;
    target.layout_intveCode = null;
    target.et_redister_intve_code = null;
  }
}
