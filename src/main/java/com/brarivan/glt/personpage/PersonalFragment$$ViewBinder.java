/*
 * Connects PersonalFragment's view fields to the views inside an inflated layout, and disconnects
 * them again. bind looks up each view id in source and stores it, cast to the field's declared
 * type, on the target fragment. unbind sets the same fields back to null so the fragment no longer
 * holds the view tree. Both methods list the same twenty fields, which match the fragment's @Bind
 * fields.
 */
package com.brarivan.glt.personpage;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.brarivan.glt.R;

/**
 * The type bound T lets one binder serve PersonalFragment and any subclass of it, since every
 * field it writes is declared on PersonalFragment.
 */
public class PersonalFragment$$ViewBinder<T extends PersonalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Reusing the one local view for every lookup is enough, because each result is stored on
    // target before the next lookup replaces it.
    view = finder.findRequiredView(source, R.id.miv_header, "field 'mivHeader'");
    target.mivHeader = finder.castView(view, R.id.miv_header, "field 'mivHeader'");
    view = finder.findRequiredView(source, R.id.layout_vip, "field 'layoutVip'");
    target.layoutVip = finder.castView(view, R.id.layout_vip, "field 'layoutVip'");
    view = finder.findRequiredView(source, R.id.layout_jifen, "field 'layoutJifen'");
    target.layoutJifen = finder.castView(view, R.id.layout_jifen, "field 'layoutJifen'");
    view = finder.findRequiredView(source, R.id.layout_fabu, "field 'layoutFabu'");
    target.layoutFabu = finder.castView(view, R.id.layout_fabu, "field 'layoutFabu'");
    view = finder.findRequiredView(source, R.id.layout_shoucang, "field 'layoutShoucang'");
    target.layoutShoucang = finder.castView(view, R.id.layout_shoucang, "field 'layoutShoucang'");
    view = finder.findRequiredView(source, R.id.layout_pwd, "field 'layoutPwd'");
    target.layoutPwd = finder.castView(view, R.id.layout_pwd, "field 'layoutPwd'");
    view = finder.findRequiredView(source, R.id.layout_yijian, "field 'layoutYijian'");
    target.layoutYijian = finder.castView(view, R.id.layout_yijian, "field 'layoutYijian'");
    view = finder.findRequiredView(source, R.id.layout_yingjian, "field 'layoutYingjian'");
    target.layoutYingjian = finder.castView(view, R.id.layout_yingjian, "field 'layoutYingjian'");
    view = finder.findRequiredView(source, R.id.layout_about, "field 'layoutAbout'");
    target.layoutAbout = finder.castView(view, R.id.layout_about, "field 'layoutAbout'");
    view = finder.findRequiredView(source, R.id.layout_tuiguang, "field 'layoutTuiguang'");
    target.layoutTuiguang = finder.castView(view, R.id.layout_tuiguang, "field 'layoutTuiguang'");
    view = finder.findRequiredView(source, R.id.layout_daili, "field 'layoutDaili'");
    target.layoutDaili = finder.castView(view, R.id.layout_daili, "field 'layoutDaili'");
    // The generic castView infers Button here from the field's type. If the layout gave this id to
    // a view of a different class, the cast would fail.
    view = finder.findRequiredView(source, R.id.button_logOut, "field 'buttonLogOut'");
    target.buttonLogOut = finder.castView(view, R.id.button_logOut, "field 'buttonLogOut'");
    view = finder.findRequiredView(source, R.id.mtv_vipdate, "field 'mtv_vipdate'");
    target.mtv_vipdate = finder.castView(view, R.id.mtv_vipdate, "field 'mtv_vipdate'");
    view = finder.findRequiredView(source, R.id.mtv_fen, "field 'mtv_fen'");
    target.mtv_fen = finder.castView(view, R.id.mtv_fen, "field 'mtv_fen'");
    view = finder.findRequiredView(source, R.id.layout_info, "field 'layout_info'");
    target.layout_info = finder.castView(view, R.id.layout_info, "field 'layout_info'");
    view = finder.findRequiredView(source, R.id.layout_login, "field 'layoutLogin'");
    target.layoutLogin = finder.castView(view, R.id.layout_login, "field 'layoutLogin'");
    view = finder.findRequiredView(source, R.id.mtv_name, "field 'mtv_name'");
    target.mtv_name = finder.castView(view, R.id.mtv_name, "field 'mtv_name'");
    view = finder.findRequiredView(source, R.id.layout_clear, "field 'layoutClear'");
    target.layoutClear = finder.castView(view, R.id.layout_clear, "field 'layoutClear'");
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'tvCacheSize'");
    target.tvCacheSize = finder.castView(view, R.id.tv_cache_size, "field 'tvCacheSize'");
    view = finder.findRequiredView(source, R.id.layout_push, "field 'layoutPush'");
    target.layoutPush = finder.castView(view, R.id.layout_push, "field 'layoutPush'");
  }

  @Override
  public void unbind(T target) {
    target.mivHeader = null;
    target.layoutVip = null;
    target.layoutJifen = null;
    target.layoutFabu = null;
    target.layoutShoucang = null;
    target.layoutPwd = null;
    target.layoutYijian = null;
    target.layoutYingjian = null;
    target.layoutAbout = null;
    target.layoutTuiguang = null;
    target.layoutDaili = null;
    target.buttonLogOut = null;
    target.mtv_vipdate = null;
    target.mtv_fen = null;
    target.layout_info = null;
    target.layoutLogin = null;
    target.mtv_name = null;
    target.layoutClear = null;
    target.tvCacheSize = null;
    target.layoutPush = null;
  }
}
