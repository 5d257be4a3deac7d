/*
 * Hides Universal-Image-Loader's option types behind the library's own. The Builder forwards each
 * setting to a Universal-Image-Loader builder, and build wraps that builder's result, which
 * ImageLoaderEx later unwraps with toUil.
 */
package com.torriren.jyhlibrary.imageloader.core;

import android.graphics.Bitmap;

/**
 * Display options for ImageLoaderEx; a thin holder of Universal-Image-Loader's options, built the
 * same way.
 */
public final class DisplayImageOptions {

    private final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    /**
     * Private, so instances come only from Builder.build.
     */
    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    /** The Universal-Image-Loader options these stand for. */
    public com.nostra13.universalimageloader.core.DisplayImageOptions toUil() {
        return options;
    }

    public static class Builder {

        /**
         * Settings that are never called keep Universal-Image-Loader's builder defaults.
         */
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            builder.bitmapConfig(bitmapConfig);
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            builder.considerExifParams(considerExifParams);
            return this;
        }

        public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
            builder.resetViewBeforeLoading(resetViewBeforeLoading);
            return this;
        }

        /**
         * Each call wraps a fresh Universal-Image-Loader options object built from the wrapped
         * builder. Every setter returns this same Builder, so calls can be chained before build.
         */
        public DisplayImageOptions build() {
            return new DisplayImageOptions(builder.build());
        }
    }
}
