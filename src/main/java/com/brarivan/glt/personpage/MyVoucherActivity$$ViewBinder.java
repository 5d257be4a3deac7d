/*
 * Binds the six views of the voucher layout to the activity's fields by id, and findRequiredView
 * fails with the given description if any of them is missing. No click listeners are attached
 * here, because the activity sets the exchange button's listener itself. unbind clears the same
 * six fields.
 */
package com.brarivan.glt.personpage;

import android.view.View;

import butterknife.ButterKnife;

import com.brarivan.glt.R;

public class MyVoucherActivity$$ViewBinder<T extends com.brarivan.glt.personpage.MyVoucherActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mtv_jifen, "field 'mtvJifen'");
    target.mtvJifen = finder.castView(view, R.id.mtv_jifen, "field 'mtvJifen'");
    // Only the field is bound here, and MyVoucherActivity.initView attaches its click listener.
    view = finder.findRequiredView(source, R.id.bntton_duihuan, "field 'bnttonDuihuan'");
    target.bnttonDuihuan = finder.castView(view, R.id.bntton_duihuan, "field 'bnttonDuihuan'");
    view = finder.findRequiredView(source, R.id.mtv_yq_date, "field 'mtvYqDate'");
    target.mtvYqDate = finder.castView(view, R.id.mtv_yq_date, "field 'mtvYqDate'");
    view = finder.findRequiredView(source, R.id.mtv_yq_num, "field 'mtvYqNum'");
    target.mtvYqNum = finder.castView(view, R.id.mtv_yq_num, "field 'mtvYqNum'");
    view = finder.findRequiredView(source, R.id.mtv_dh_date, "field 'mtvDhDate'");
    target.mtvDhDate = finder.castView(view, R.id.mtv_dh_date, "field 'mtvDhDate'");
    view = finder.findRequiredView(source, R.id.mtv_dh_num, "field 'mtvDhNum'");
    target.mtvDhNum = finder.castView(view, R.id.mtv_dh_num, "field 'mtvDhNum'");
  }

  /**
   * Called through ButterKnife.unbind, and it clears only the fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.mtvJifen = null;
    target.bnttonDuihuan = null;
    target.mtvYqDate = null;
    target.mtvYqNum = null;
    target.mtvDhDate = null;
    target.mtvDhNum = null;
  }
}
