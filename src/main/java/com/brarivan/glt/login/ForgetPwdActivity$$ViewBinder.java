/*
 * Binds the views of the password-reset screen into the activity's fields and sends clicks on the
 * code view and the submit button to the activity's onViewClicked. bind must run after the layout
 * is inflated. unbind clears the same fields afterwards.
 */
package com.brarivan.glt.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brarivan.glt.R;

public class ForgetPwdActivity$$ViewBinder<T extends ForgetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time, with the quoted field name in its message, if the
    // layout lacks the id. So no field is left null after a successful bind.
    view = finder.findRequiredView(source, R.id.et_find_phone, "field 'etFindPhone'");
    target.etFindPhone = finder.castView(view, R.id.et_find_phone, "field 'etFindPhone'");
    view = finder.findRequiredView(source, R.id.tv_find_code, "field 'tvFindCode' and method 'onViewClicked'");
    target.tvFindCode = finder.castView(view, R.id.tv_find_code, "field 'tvFindCode'");
    // The debouncing listener drops rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The code view and the submit button share this one method; the activity tells them apart
        // by view id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_find_code, "field 'etFindCode'");
    target.etFindCode = finder.castView(view, R.id.et_find_code, "field 'etFindCode'");
    view = finder.findRequiredView(source, R.id.et_find_password, "field 'etFindPassword'");
    target.etFindPassword = finder.castView(view, R.id.et_find_password, "field 'etFindPassword'");
    view = finder.findRequiredView(source, R.id.et_find_password2, "field 'etFindPassword2'");
    target.etFindPassword2 = finder.castView(view, R.id.et_find_password2, "field 'etFindPassword2'");
    view = finder.findRequiredView(source, R.id.button_find_pwd, "field 'buttonFindPwd' and method 'onViewClicked'");
    target.buttonFindPwd = finder.castView(view, R.id.button_find_pwd, "field 'buttonFindPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the field is bound here; the activity attaches the finish button's click listener
    // itself in onCreate.
    view = finder.findRequiredView(source, R.id.finish, "field 'finish'");
    target.finish = finder.castView(view, R.id.finish, "field 'finish'");
  }

  /**
   * Nulls the seven fields that bind assigned, in the same order. The click listeners stay
   * attached to the views.
   */
  @Override public void unbind(T target) {
    target.etFindPhone = null;
    target.tvFindCode = null;
    target.etFindCode = null;
    target.etFindPassword = null;
    target.etFindPassword2 = null;
    target.buttonFindPwd = null;
    target.finish = null;
  }
}
