package com.torriren.jyhlibrary.imageloader.core.listener;

/**
 * Image loading listener with empty callbacks; override the ones needed
 * (Universal-Image-Loader's listener).
 */
public class SimpleImageLoadingListener
        extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
