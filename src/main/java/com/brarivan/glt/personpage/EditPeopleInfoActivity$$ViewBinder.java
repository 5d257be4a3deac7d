/*
 * Wires each widget field of EditPeopleInfoActivity to its view in the inflated layout, and clears
 * those fields again. bind looks up every id through the ButterKnife Finder, which fails if a
 * required view is absent, then casts the view to the field's declared type. unbind sets the same
 * eleven fields back to null. ButterKnife.bind(this) in the activity's onCreate is what reaches
 * this binder, so the activity's fields can only be used after that call.
 */
package com.brarivan.glt.personpage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.brarivan.glt.widget.roundImageView.RoundedImageView;

public class EditPeopleInfoActivity$$ViewBinder<T extends EditPeopleInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The same local is reused for each lookup. The description string names the field, so a
        // missing or wrongly typed view reports which field failed.
        View view;
        view = finder.findRequiredView(source, R.id.miv_header, "field 'mivHeader'");
        target.mivHeader = (RoundedImageView) finder.castView(view, R.id.miv_header, "field 'mivHeader'");
        view = finder.findRequiredView(source, R.id.edit_user, "field 'editUser'");
        target.editUser = (EditText) finder.castView(view, R.id.edit_user, "field 'editUser'");
        view = finder.findRequiredView(source, R.id.miv_nv, "field 'mivNv'");
        target.mivNv = (ImageView) finder.castView(view, R.id.miv_nv, "field 'mivNv'");
        view = finder.findRequiredView(source, R.id.miv_nan, "field 'mivNan'");
        target.mivNan = (ImageView) finder.castView(view, R.id.miv_nan, "field 'mivNan'");
        view = finder.findRequiredView(source, R.id.edit_city, "field 'editCity'");
        target.editCity = (EditText) finder.castView(view, R.id.edit_city, "field 'editCity'");
        view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
        target.editPhone = (EditText) finder.castView(view, R.id.edit_phone, "field 'editPhone'");
        view = finder.findRequiredView(source, R.id.mtv_change_phone, "field 'mtvChangePhone'");
        target.mtvChangePhone = (TextView) finder.castView(view, R.id.mtv_change_phone, "field 'mtvChangePhone'");
        view = finder.findRequiredView(source, R.id.mtv_change_phone1, "field 'mtv_change_phone1'");
        target.mtv_change_phone1 = (TextView) finder.castView(view, R.id.mtv_change_phone1, "field 'mtv_change_phone1'");
        view = finder.findRequiredView(source, R.id.edit_code, "field 'editCode'");
        target.editCode = (EditText) finder.castView(view, R.id.edit_code, "field 'editCode'");
        view = finder.findRequiredView(source, R.id.layout_Code, "field 'layoutCode'");
        target.layoutCode = (LinearLayout) finder.castView(view, R.id.layout_Code, "field 'layoutCode'");
        view = finder.findRequiredView(source, R.id.buttonSave, "field 'buttonSave'");
        target.buttonSave = (Button) finder.castView(view, R.id.buttonSave, "field 'buttonSave'");
    }

    @Override
    public void unbind(T target) {
        target.mivHeader = null;
        target.editUser = null;
        target.mivNv = null;
        target.mivNan = null;
        target.editCity = null;
        target.editPhone = null;
        target.mtvChangePhone = null;
        target.mtv_change_phone1 = null;
        target.editCode = null;
        target.layoutCode = null;
        target.buttonSave = null;
    }
}
