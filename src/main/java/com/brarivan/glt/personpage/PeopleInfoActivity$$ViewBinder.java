/*
 * Connects PeopleInfoActivity's eleven package-visible view fields to the views in its inflated
 * layout and later releases them. bind runs when the activity calls ButterKnife.bind(this) after
 * setContentView, so every id must already exist in the content view, and unbind clears the same
 * fields.
 */
package com.brarivan.glt.personpage;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.brarivan.glt.R;

public class PeopleInfoActivity$$ViewBinder<T extends com.brarivan.glt.personpage.PeopleInfoActivity> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, final T target, Object source) {
    // Each pair first finds the view by id, where findRequiredView fails with the quoted field
    // description if the id is absent. castView then converts it to the field's declared type, so
    // a layout view of a different class fails here rather than at first use.
    View view;
    view = finder.findRequiredView(source, R.id.mtv_name, "field 'mtvName'");
    target.mtvName = finder.castView(view, R.id.mtv_name, "field 'mtvName'");
    view = finder.findRequiredView(source, R.id.mtv_sex, "field 'mtvSex'");
    target.mtvSex = finder.castView(view, R.id.mtv_sex, "field 'mtvSex'");
    view = finder.findRequiredView(source, R.id.mtv_address, "field 'mtvAddress'");
    target.mtvAddress = finder.castView(view, R.id.mtv_address, "field 'mtvAddress'");
    view = finder.findRequiredView(source, R.id.mtv_phone, "field 'mtvPhone'");
    target.mtvPhone = finder.castView(view, R.id.mtv_phone, "field 'mtvPhone'");
    view = finder.findRequiredView(source, R.id.buttonBianji, "field 'buttonBianji'");
    target.buttonBianji = finder.castView(view, R.id.buttonBianji, "field 'buttonBianji'");
    view = finder.findRequiredView(source, R.id.miv_header, "field 'miv_header'");
    target.miv_header = finder.castView(view, R.id.miv_header, "field 'miv_header'");
    view = finder.findRequiredView(source, R.id.mtv_header_name, "field 'mtv_header_name'");
    target.mtv_header_name = finder.castView(view, R.id.mtv_header_name, "field 'mtv_header_name'");
    view = finder.findRequiredView(source, R.id.mtv_wx_bd, "field 'mtvWxBd'");
    target.mtvWxBd = finder.castView(view, R.id.mtv_wx_bd, "field 'mtvWxBd'");
    view = finder.findRequiredView(source, R.id.layout_wx, "field 'layoutWx'");
    target.layoutWx = finder.castView(view, R.id.layout_wx, "field 'layoutWx'");
    view = finder.findRequiredView(source, R.id.mtv_qq_bd, "field 'mtvQqBd'");
    target.mtvQqBd = finder.castView(view, R.id.mtv_qq_bd, "field 'mtvQqBd'");
    view = finder.findRequiredView(source, R.id.layout_qq, "field 'layoutQq'");
    target.layoutQq = finder.castView(view, R.id.layout_qq, "field 'layoutQq'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field assigned in bind, one for one, so the target no longer holds view
    // references; a field added to bind needs a matching line here.
    target.mtvName = null;
    target.mtvSex = null;
    target.mtvAddress = null;
    target.mtvPhone = null;
    target.buttonBianji = null;
    target.miv_header = null;
    target.mtv_header_name = null;
    target.mtvWxBd = null;
    target.layoutWx = null;
    target.mtvQqBd = null;
    target.layoutQq = null;
  }
}
