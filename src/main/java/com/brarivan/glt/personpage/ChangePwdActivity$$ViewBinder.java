/*
 * Binds the six views of the change-password layout to the activity's fields by resource id, then
 * attaches a debouncing click listener to the code link and to the confirm button, and both
 * listeners forward to the activity's onViewClicked. findRequiredView fails with the given
 * description if a view is absent from the layout, so a layout change must keep every id. unbind
 * nulls the same six fields, so the activity no longer holds the destroyed views after
 * ButterKnife.unbind runs in onDestroy.
 */
package com.brarivan.glt.personpage;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brarivan.glt.R;

public class ChangePwdActivity$$ViewBinder<T extends com.brarivan.glt.personpage.ChangePwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.edit_phone, "field 'editPhone'");
    // The description names both the field and the click method, so an error for a missing view
    // points at each use of that id.
    view = finder.findRequiredView(source, R.id.tv_find_code, "field 'tvFindCode' and method 'onViewClicked'");
    target.tvFindCode = finder.castView(view, R.id.tv_find_code, "field 'tvFindCode'");
    // ButterKnife's debouncing listener drops further clicks until it re-enables itself on the
    // next frame, so a fast double tap produces one onViewClicked call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_code, "field 'editCode'");
    target.editCode = finder.castView(view, R.id.edit_code, "field 'editCode'");
    view = finder.findRequiredView(source, R.id.edit_new_pwd, "field 'editNewPwd'");
    target.editNewPwd = finder.castView(view, R.id.edit_new_pwd, "field 'editNewPwd'");
    view = finder.findRequiredView(source, R.id.edit_again_pwd, "field 'editAgainPwd'");
    target.editAgainPwd = finder.castView(view, R.id.edit_again_pwd, "field 'editAgainPwd'");
    view = finder.findRequiredView(source, R.id.button_comfim, "field 'buttonComfim' and method 'onViewClicked'");
    target.buttonComfim = finder.castView(view, R.id.button_comfim, "field 'buttonComfim'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Called through ButterKnife.unbind in the activity's onDestroy, and it clears only the fields
   * that bind assigned.
   */
  @Override public void unbind(T target) {
    target.editPhone = null;
    target.tvFindCode = null;
    target.editCode = null;
    target.editNewPwd = null;
    target.editAgainPwd = null;
    target.buttonComfim = null;
  }
}
