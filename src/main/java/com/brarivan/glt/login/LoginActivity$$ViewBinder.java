/*
 * Connects a LoginActivity to its inflated layout and later releases it. bind looks up each view
 * by resource id in source through the Finder, casts it to the field's declared type and stores it
 * on the target. For views that also take clicks, bind attaches a listener that forwards the click
 * to target.onViewClicked, which then switches on the clicked view's id. unbind clears the same
 * fields. bind has to run before the activity reads any of these fields, and unbind after it has
 * stopped using them.
 */
package com.brarivan.glt.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brarivan.glt.R;

/**
 * T is bounded by LoginActivity, so a subclass of the activity can use the same binder; the
 * anonymous listeners capture target, which is why it is declared final.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is not present in source, and the quoted text names the
   * field or method in that failure message; castView converts the found view to the field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_reg, "field 'tvReg'");
    target.tvReg = finder.castView(view, R.id.tv_reg, "field 'tvReg'");
    view = finder.findRequiredView(source, R.id.tv_reg_bar, "field 'tvRegBar'");
    // tvRegBar and tvLoginBar are declared as plain View, so the found view is stored without a
    // cast.
    target.tvRegBar = view;
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    view = finder.findRequiredView(source, R.id.tv_login_bar, "field 'tvLoginBar'");
    target.tvLoginBar = view;
    view = finder.findRequiredView(source, R.id.et_redister_phone, "field 'etRedisterPhone'");
    target.etRedisterPhone = finder.castView(view, R.id.et_redister_phone, "field 'etRedisterPhone'");
    view = finder.findRequiredView(source, R.id.et_redister_code, "field 'etRedisterCode'");
    target.etRedisterCode = finder.castView(view, R.id.et_redister_code, "field 'etRedisterCode'");
    // The description names both the field and onViewClicked because this one view fills a field
    // and also gets a click handler.
    view = finder.findRequiredView(source, R.id.tv_redister_code, "field 'tvRedisterCode' and method 'onViewClicked'");
    target.tvRedisterCode = finder.castView(view, R.id.tv_redister_code, "field 'tvRedisterCode'");
    // DebouncingOnClickListener filters out rapid repeat clicks before doClick runs. Every
    // listener here calls the same onViewClicked, which decides what to do from the id of the view
    // it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_redister_password, "field 'etRedisterPassword'");
    target.etRedisterPassword = finder.castView(view, R.id.et_redister_password, "field 'etRedisterPassword'");
    view = finder.findRequiredView(source, R.id.et_redister_password2, "field 'etRedisterPassword2'");
    target.etRedisterPassword2 = finder.castView(view, R.id.et_redister_password2, "field 'etRedisterPassword2'");
    view = finder.findRequiredView(source, R.id.et_redister_intve_code, "field 'etRedisterIntveCode'");
    target.etRedisterIntveCode = finder.castView(view, R.id.et_redister_intve_code, "field 'etRedisterIntveCode'");
    view = finder.findRequiredView(source, R.id.cb_register_isAgree, "field 'cbRegisterIsAgree'");
    target.cbRegisterIsAgree = finder.castView(view, R.id.cb_register_isAgree, "field 'cbRegisterIsAgree'");
    view = finder.findRequiredView(source, R.id.ll_isAgree, "field 'llIsAgree' and method 'onViewClicked'");
    target.llIsAgree = finder.castView(view, R.id.ll_isAgree, "field 'llIsAgree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onViewClicked'");
    target.tvAgreement = finder.castView(view, R.id.tv_agreement, "field 'tvAgreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buttonReg, "field 'buttonReg' and method 'onViewClicked'");
    target.buttonReg = finder.castView(view, R.id.buttonReg, "field 'buttonReg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_login_phone, "field 'etLoginPhone'");
    target.etLoginPhone = finder.castView(view, R.id.et_login_phone, "field 'etLoginPhone'");
    view = finder.findRequiredView(source, R.id.et_login_pwd, "field 'etLoginPwd'");
    target.etLoginPwd = finder.castView(view, R.id.et_login_pwd, "field 'etLoginPwd'");
    view = finder.findRequiredView(source, R.id.buttonLogin, "field 'buttonLogin' and method 'onViewClicked'");
    target.buttonLogin = finder.castView(view, R.id.buttonLogin, "field 'buttonLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'onViewClicked'");
    target.tvForgetPwd = finder.castView(view, R.id.tv_forget_pwd, "field 'tvForgetPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_reg, "field 'llReg' and method 'onViewClicked'");
    target.llReg = finder.castView(view, R.id.ll_reg, "field 'llReg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_login, "field 'llLogin' and method 'onViewClicked'");
    target.llLogin = finder.castView(view, R.id.ll_login, "field 'llLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // finish gets no listener here; onCreate sets its own click listener on it after binding.
    view = finder.findRequiredView(source, R.id.finish, "field 'finish'");
    target.finish = finder.castView(view, R.id.finish, "field 'finish'");
    // iconSelect is bound only as a field; the clicks that toggle it arrive through
    // btn_icon_select further down.
    view = finder.findRequiredView(source, R.id.icon_select, "field 'iconSelect'");
    target.iconSelect = finder.castView(view, R.id.icon_select, "field 'iconSelect'");
    view = finder.findRequiredView(source, R.id.buttonWx, "field 'buttonWx' and method 'onViewClicked'");
    target.buttonWx = finder.castView(view, R.id.buttonWx, "field 'buttonWx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buttonQQ, "field 'buttonQQ' and method 'onViewClicked'");
    target.buttonQQ = finder.castView(view, R.id.buttonQQ, "field 'buttonQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_icon_select and tv_privacy are bound only for clicks; no field holds them, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_icon_select, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_privacy, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Sets every field assigned in bind back to null so the activity drops its view references; the
   * click listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvReg = null;
    target.tvRegBar = null;
    target.tvLogin = null;
    target.tvLoginBar = null;
    target.etRedisterPhone = null;
    target.etRedisterCode = null;
    target.tvRedisterCode = null;
    target.etRedisterPassword = null;
    target.etRedisterPassword2 = null;
    target.etRedisterIntveCode = null;
    target.cbRegisterIsAgree = null;
    target.llIsAgree = null;
    target.tvAgreement = null;
    target.buttonReg = null;
    target.etLoginPhone = null;
    target.etLoginPwd = null;
    target.buttonLogin = null;
    target.tvForgetPwd = null;
    target.llReg = null;
    target.llLogin = null;
    target.finish = null;
    target.iconSelect = null;
    target.buttonWx = null;
    target.buttonQQ = null;
  }
}
