/*
 * Fills the five view fields of a ProtocolDialog from the views of the given source, and clears
 * them again. bind finds each view by id with findRequiredView, which fails with the quoted field
 * description when the view is absent, and castView converts it to the field's type. unbind sets
 * all five fields to null.
 */
package com.brarivan.glt.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarivan.glt.R;

public class ProtocolDialog$$ViewBinder<T extends ProtocolDialog> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.context, "field 'context'");
        target.context = finder.castView(view, R.id.context, "field 'context'");
        // No cast is needed here because the field is a plain View.
        target.honDivider = (View) finder.findRequiredView(source, R.id.hon_divider, "field 'honDivider'");
        view = (View) finder.findRequiredView(source, R.id.btn_left, "field 'btnLeft'");
        target.btnLeft = finder.castView(view, R.id.btn_left, "field 'btnLeft'");
        view = (View) finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
        target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    }

    @Override
    public void unbind(T target) {
        target.title = null;
        target.context = null;
        target.honDivider = null;
        target.btnLeft = null;
        target.btnRight = null;
    }
}
