/*
 * Passes display calls to Universal-Image-Loader's singleton. The singleton is initialised with
 * its default configuration the first time any display method needs it, so callers never set it up
 * themselves.
 */
package com.torriren.jyhlibrary.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.cy.app.UtilContext;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torriren.jyhlibrary.imageloader.core.DisplayImageOptions;

/**
 * Image loader of the library: hands on to Universal-Image-Loader, which it starts with the
 * default configuration on first use.
 */
public class ImageLoaderEx {

    private static volatile ImageLoaderEx instance;

    private ImageLoaderEx() {
    }

    public static ImageLoaderEx getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderEx.class) {
                if (instance == null) {
                    instance = new ImageLoaderEx();
                }
            }
        }
        return instance;
    }

    /**
     * Double-checked under the class lock, so init runs once even when two threads display their
     * first image together. The configuration is built from UtilContext.getContext(), which must
     * be ready by the first display.
     */
    private ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            synchronized (ImageLoaderEx.class) {
                if (!loader.isInited()) {
                    Context context = UtilContext.getContext();
                    loader.init(ImageLoaderConfiguration.createDefault(context));
                }
            }
        }
        return loader;
    }

    /** Shows the image at the URI (http(s)://, file://, content://, assets://, drawable://). */
    public void displayImage(String uri, ImageView imageView) {
        loader().displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                             ImageLoadingListener listener) {
        // Null options are passed on as null; otherwise the wrapped Universal-Image-Loader options
        // are unwrapped with toUil.
        loader().displayImage(uri, imageView, options == null ? null : options.toUil(), listener);
    }
}
