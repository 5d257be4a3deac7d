/*
 * Attaches CadExamineActivity's eight view fields to their layout views: bind finds each one by id
 * in the source and casts it to the field's type, and unbind nulls the same fields. The name, open
 * button and layout, progress bar, cancel icon, download layout, download button and description
 * all follow this one pattern.
 */
package com.brarivan.glt.publishpage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.brarivan.glt.widget.progress.NumberProgressBar;

public class CadExamineActivity$$ViewBinder<T extends CadExamineActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is absent, so the source layout must contain all eight
    // ids; the quoted text names the field in that failure message.
    view = finder.findRequiredView(source, R.id.mtv_name, "field 'mtvName'");
    target.mtvName = finder.castView(view, R.id.mtv_name, "field 'mtvName'");
    view = finder.findRequiredView(source, R.id.button_open, "field 'buttonOpen'");
    target.buttonOpen = finder.castView(view, R.id.button_open, "field 'buttonOpen'");
    view = finder.findRequiredView(source, R.id.layout_openCad, "field 'layoutOpenCad'");
    target.layoutOpenCad = finder.castView(view, R.id.layout_openCad, "field 'layoutOpenCad'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.miv_cannel, "field 'mivCannel'");
    target.mivCannel = finder.castView(view, R.id.miv_cannel, "field 'mivCannel'");
    view = finder.findRequiredView(source, R.id.layout_download, "field 'layoutDownload'");
    target.layoutDownload = finder.castView(view, R.id.layout_download, "field 'layoutDownload'");
    view = finder.findRequiredView(source, R.id.button_xiazai, "field 'button_xiazai'");
    target.button_xiazai = finder.castView(view, R.id.button_xiazai, "field 'button_xiazai'");
    view = finder.findRequiredView(source, R.id.mtv_desc, "field 'mtvDesc'");
    target.mtvDesc = finder.castView(view, R.id.mtv_desc, "field 'mtvDesc'");
  }

  /**
   * After this runs, all eight view fields of the activity are null.
   */
  @Override public void unbind(T target) {
    target.mtvName = null;
    target.buttonOpen = null;
    target.layoutOpenCad = null;
    target.progressBar = null;
    target.mivCannel = null;
    target.layoutDownload = null;
    target.button_xiazai = null;
    target.mtvDesc = null;
  }
}
