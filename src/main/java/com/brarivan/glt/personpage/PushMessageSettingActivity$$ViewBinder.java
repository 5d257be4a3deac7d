/*
 * Connects PushMessageSettingActivity's three toggle fields to their layout views: bind looks each
 * one up by id in the source and casts it to the field's type, and unbind sets the same fields
 * back to null.
 */
package com.brarivan.glt.personpage;

import android.view.View;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.brarivan.glt.R;

public class PushMessageSettingActivity$$ViewBinder<T extends PushMessageSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is absent, so the bound layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.switchButton, "field 'switchButton'");
    target.switchButton = finder.castView(view, R.id.switchButton, "field 'switchButton'");
    view = finder.findRequiredView(source, R.id.shengyin, "field 'shengyin'");
    target.shengyin = finder.castView(view, R.id.shengyin, "field 'shengyin'");
    view = finder.findRequiredView(source, R.id.chengdong, "field 'chengdong'");
    target.chengdong = finder.castView(view, R.id.chengdong, "field 'chengdong'");
  }

  @Override public void unbind(T target) {
    target.switchButton = null;
    target.shengyin = null;
    target.chengdong = null;
  }
}
