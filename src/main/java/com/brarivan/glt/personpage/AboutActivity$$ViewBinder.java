/*
 * Connects AboutActivity's view fields to the views in its layout through ButterKnife and clears
 * them again: bind fills twelve fields from the inflated views and unbind sets the same twelve
 * back to null.
 */
package com.brarivan.glt.personpage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.brarivan.glt.R;

public class AboutActivity$$ViewBinder<T extends com.brarivan.glt.personpage.AboutActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up by its resource id with findRequiredView, which fails with an
   * exception naming the field if the view is absent, and castView then casts it to the field's
   * type. The fields are assigned directly, so in the target they must not be private, and the
   * layout must be set before binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mtv_pc, "field 'mtvPc'");
    target.mtvPc = finder.castView(view, R.id.mtv_pc, "field 'mtvPc'");
    view = finder.findRequiredView(source, R.id.mtv_kefu, "field 'mtvKefu'");
    target.mtvKefu = finder.castView(view, R.id.mtv_kefu, "field 'mtvKefu'");
    view = finder.findRequiredView(source, R.id.mtv_wx, "field 'mtvWx'");
    target.mtvWx = finder.castView(view, R.id.mtv_wx, "field 'mtvWx'");
    view = finder.findRequiredView(source, R.id.mtv_jm, "field 'mtvJm'");
    target.mtvJm = finder.castView(view, R.id.mtv_jm, "field 'mtvJm'");
    view = finder.findRequiredView(source, R.id.mtv_qyyx, "field 'mtvQyyx'");
    target.mtvQyyx = finder.castView(view, R.id.mtv_qyyx, "field 'mtvQyyx'");
    view = finder.findRequiredView(source, R.id.tv_service, "field 'tvService'");
    target.tvService = finder.castView(view, R.id.tv_service, "field 'tvService'");
    view = finder.findRequiredView(source, R.id.tv_privacy, "field 'tvPrivacy'");
    target.tvPrivacy = finder.castView(view, R.id.tv_privacy, "field 'tvPrivacy'");
    view = finder.findRequiredView(source, R.id.miv_imager, "field 'miv_imager'");
    target.miv_imager = finder.castView(view, R.id.miv_imager, "field 'miv_imager'");
    view = finder.findRequiredView(source, R.id.layout_Kefu, "field 'layout_Kefu'");
    target.layout_Kefu = finder.castView(view, R.id.layout_Kefu, "field 'layout_Kefu'");
    view = finder.findRequiredView(source, R.id.layout_jianeng, "field 'layout_jianeng'");
    target.layout_jianeng = finder.castView(view, R.id.layout_jianeng, "field 'layout_jianeng'");
    view = finder.findRequiredView(source, R.id.layout_Pc, "field 'layout_Pc'");
    target.layout_Pc = finder.castView(view, R.id.layout_Pc, "field 'layout_Pc'");
    view = finder.findRequiredView(source, R.id.mtv_version, "field 'mtv_version'");
    target.mtv_version = finder.castView(view, R.id.mtv_version, "field 'mtv_version'");
  }

  /**
   * Clears every bound field so the target no longer refers to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mtvPc = null;
    target.mtvKefu = null;
    target.mtvWx = null;
    target.mtvJm = null;
    target.mtvQyyx = null;
    target.tvService = null;
    target.tvPrivacy = null;
    target.miv_imager = null;
    target.layout_Kefu = null;
    target.layout_jianeng = null;
    target.layout_Pc = null;
    target.mtv_version = null;
  }
}
