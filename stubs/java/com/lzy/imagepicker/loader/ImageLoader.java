// Stand-in for the ImagePicker library (com.lzy.imagepicker.loader.ImageLoader): the app supplies
// the image loading (e.g. with Glide).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
