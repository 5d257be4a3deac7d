/*
 * Looks up five views in the given source by id and assigns each one, cast to its declared type,
 * to the matching field of a QianDaoActivity. findRequiredView fails when an id is missing, so
 * every one of these ids must exist in the inflated layout, and bind must run before the activity
 * reads the fields.
 */
package com.brarivan.glt.publishpage;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarivan.glt.R;

public class QianDaoActivity$$ViewBinder<T extends com.brarivan.glt.publishpage.QianDaoActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mtv_date, "field 'mtvDate'");
        target.mtvDate = finder.castView(view, R.id.mtv_date, "field 'mtvDate'");
        view = finder.findRequiredView(source, R.id.mtv_adddress, "field 'mtvAdddress'");
        target.mtvAdddress = finder.castView(view, R.id.mtv_adddress, "field 'mtvAdddress'");
        view = finder.findRequiredView(source, R.id.layout_qiandao, "field 'layoutQiandao'");
        target.layoutQiandao = finder.castView(view, R.id.layout_qiandao, "field 'layoutQiandao'");
        view = finder.findRequiredView(source, R.id.mtv_signCount, "field 'mtv_signCount'");
        target.mtv_signCount = finder.castView(view, R.id.mtv_signCount, "field 'mtv_signCount'");
        view = finder.findRequiredView(source, R.id.mtv_qd_date, "field 'mtv_qd_date'");
        target.mtv_qd_date = finder.castView(view, R.id.mtv_qd_date, "field 'mtv_qd_date'");
    }

    /**
     * Sets the same five fields back to null so the target no longer holds references to the
     * views. The views themselves are left untouched.
     */
    @Override public void unbind(T target) {
      target.mtvDate = null;
      target.mtvAdddress = null;
      target.layoutQiandao = null;
      target.mtv_signCount = null;
      target.mtv_qd_date = null;
    }
  }
