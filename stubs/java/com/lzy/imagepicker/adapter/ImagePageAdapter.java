// Stand-in for the ImagePicker library, vendor fork (com.lzy.imagepicker.adapter.ImagePageAdapter):
// a pager over ImageItems, each shown zoomable in a PhotoView through the picker's ImageLoader (a
// local file is decoded directly when no loader is set). Taps and, in the fork, long presses go to
// the listeners.
package com.lzy.imagepicker.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.util.ImageFiles;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePageAdapter extends PagerAdapter {

    protected final Activity mActivity;
    protected final ImagePicker imagePicker;
    protected ArrayList<ImageItem> images = new ArrayList<ImageItem>();
    protected int screenWidth;
    protected int screenHeight;
    public PhotoViewClickListener listener;
    public PhotoViewLongClickListener longListener;

    public ImagePageAdapter(Activity activity, ArrayList<ImageItem> images) {
        this.mActivity = activity;
        if (images != null) {
            this.images = images;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        imagePicker = ImagePicker.getInstance();
    }

    public void setData(ArrayList<ImageItem> images) {
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        notifyDataSetChanged();
    }

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.listener = listener;
    }

    public void setPhotoViewLongClickListener(PhotoViewLongClickListener longListener) {
        this.longListener = longListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mActivity);
        final ImageItem imageItem = images.get(position);
        displayImage(imageItem, photoView);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.OnPhotoTapListener(view, x, y);
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longListener != null) {
                    longListener.OnPhotoLongListener(v, imageItem);
                    return true;
                }
                return false;
            }
        });
        container.addView(photoView);
        return photoView;
    }

    protected void displayImage(ImageItem item, PhotoView view) {
        if (item == null || item.path == null) {
            return;
        }
        if (imagePicker.getImageLoader() != null) {
            imagePicker.getImageLoader().displayImage(mActivity, item.path, view, screenWidth, screenHeight);
        } else if (new File(item.path).isFile()) {
            view.setImageBitmap(ImageFiles.decode(item.path, Math.max(screenWidth, screenHeight)));
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float v, float v1);
    }

    public interface PhotoViewLongClickListener {
        void OnPhotoLongListener(View view, ImageItem imageItem);
    }
}
