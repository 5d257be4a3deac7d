/*
 * Binds the views that FileExamineActivity declares. bind looks up each required view by id in
 * source, casts it to the field's type and assigns it to the target's field. unbind nulls the same
 * nine fields. bind must run after the activity's content view is set, or the lookups fail.
 */
package com.brarivan.glt.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.brarivan.glt.widget.progress.NumberProgressBar;

public class FileExamineActivity$$ViewBinder<T extends FileExamineActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from source, using the quoted field
        // description in its message; castView fails the same way if the view is not of the
        // field's class.
        view = (View) finder.findRequiredView(source, R.id.mtv_name, "field 'mtvName'");
        target.mtvName = (TextView) finder.castView(view, R.id.mtv_name, "field 'mtvName'");
        view = (View) finder.findRequiredView(source, R.id.button_open, "field 'buttonOpen'");
        target.buttonOpen = (Button) finder.castView(view, R.id.button_open, "field 'buttonOpen'");
        view = (View) finder.findRequiredView(source, R.id.layout_openCad, "field 'layoutOpenCad'");
        target.layoutOpenCad = (LinearLayout) finder.castView(view, R.id.layout_openCad, "field 'layoutOpenCad'");
        view = (View) finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
        target.progressBar = (NumberProgressBar) finder.castView(view, R.id.progress, "field 'progressBar'");
        view = (View) finder.findRequiredView(source, R.id.miv_cannel, "field 'mivCannel'");
        target.mivCannel = (ImageView) finder.castView(view, R.id.miv_cannel, "field 'mivCannel'");
        view = (View) finder.findRequiredView(source, R.id.layout_download, "field 'layoutDownload'");
        target.layoutDownload = (LinearLayout) finder.castView(view, R.id.layout_download, "field 'layoutDownload'");
        view = (View) finder.findRequiredView(source, R.id.button_xiazai, "field 'button_xiazai'");
        target.button_xiazai = (Button) finder.castView(view, R.id.button_xiazai, "field 'button_xiazai'");
        view = (View) finder.findRequiredView(source, R.id.mtv_desc, "field 'mtvDesc'");
        target.mtvDesc = (TextView) finder.castView(view, R.id.mtv_desc, "field 'mtvDesc'");
        view = (View) finder.findRequiredView(source, R.id.miv_imag1, "field 'mivImag1'");
        target.mivImag1 = (ImageView) finder.castView(view, R.id.miv_imag1, "field 'mivImag1'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field means the target holds no view references after unbinding.
        target.mtvName = null;
        target.buttonOpen = null;
        target.layoutOpenCad = null;
        target.progressBar = null;
        target.mivCannel = null;
        target.layoutDownload = null;
        target.button_xiazai = null;
        target.mtvDesc = null;
        target.mivImag1 = null;
    }
}
