/*
 * Binds the seven view fields of a HeaderHomeView to views found by id under a source object, and
 * releases them again. bind looks up each id with findRequiredView and then castView assigns the
 * result to the target field, typed as the field declares. unbind sets the same seven fields back
 * to null so the target no longer holds the views.
 */
package com.brarivan.glt.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.brarivan.glt.widget.GridViewNoScroll;
import com.brarivan.glt.widget.UPMarqueeView;
import com.brarivan.glt.widget.banner.SimpleImageBanner;

public class HeaderHomeView$$ViewBinder<T extends HeaderHomeView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string names the field in the error ButterKnife raises when the id is absent from
    // the source; the single view local is reused for every lookup.
    view = finder.findRequiredView(source, R.id.miv_banner, "field 'mivBanner'");
    target.mivBanner = finder.castView(view, R.id.miv_banner, "field 'mivBanner'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.tv_ad_top_news, "field 'tvAdTopNews'");
    target.tvAdTopNews = finder.castView(view, R.id.tv_ad_top_news, "field 'tvAdTopNews'");
    view = finder.findRequiredView(source, R.id.edit_city, "field 'editCity'");
    target.editCity = finder.castView(view, R.id.edit_city, "field 'editCity'");
    view = finder.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    target.searchLayout = finder.castView(view, R.id.search_layout, "field 'searchLayout'");
    view = finder.findRequiredView(source, R.id.news_banner, "field 'newsBanner'");
    target.newsBanner = finder.castView(view, R.id.news_banner, "field 'newsBanner'");
    view = finder.findRequiredView(source, R.id.mtv_xia, "field 'mtv_xia'");
    target.mtv_xia = finder.castView(view, R.id.mtv_xia, "field 'mtv_xia'");
  }

  /**
   * Must mirror bind: each field assigned there is nulled here, so adding a binding means adding a
   * line to both methods.
   */
  @Override public void unbind(T target) {
    target.mivBanner = null;
    target.gridView = null;
    target.tvAdTopNews = null;
    target.editCity = null;
    target.searchLayout = null;
    target.newsBanner = null;
    target.mtv_xia = null;
  }
}
