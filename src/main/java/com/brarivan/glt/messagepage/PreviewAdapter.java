package com.brarivan.glt.messagepage;

import android.app.Activity;

import com.lzy.imagepicker.adapter.ImagePageAdapter;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Pager over the pictures of one conversation (PreviewImageActivity2). It is the picker's
 * ImagePageAdapter: each picture zoomable, loaded by the picker's image loader (GlideImageLoader,
 * which also takes the pictures' web addresses), taps and long presses reported to the listeners
 * set with setPhotoViewClickListener / setPhotoViewLongClickListener.
 */
public class PreviewAdapter extends ImagePageAdapter {

    public PreviewAdapter(Activity activity, ArrayList<ImageItem> images) {
        super(activity, images);
    }
}
