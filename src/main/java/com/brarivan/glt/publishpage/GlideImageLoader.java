/*
 * Shows picker images with Glide from whatever path string it gets, local file or web address,
 * using the default image as both placeholder and error image and caching on disk; the width and
 * height arguments are not used. The memory clear goes through the application instance, so it
 * needs no activity.
 */
package com.brarivan.glt.publishpage;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brarivan.glt.R;
import com.brarivan.glt.common.MyApplication;
import com.lzy.imagepicker.loader.ImageLoader;

/**
 * The image picker's loader: shows a local file path or a web address with Glide.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(path)
                .placeholder(R.mipmap.default_image)
                .error(R.mipmap.default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(MyApplication.getmInstance()).clearMemory();
    }
}
