// Part of the stand-in for the ImagePicker library (com.lzy.imagepicker.util): reads image files
// through a stream of its own (BitmapFactory.decodeFile closes through a platform path that needs
// extra JVM module access under Robolectric's native graphics).
package com.lzy.imagepicker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageFiles {

    private ImageFiles() {
    }

    /** The image, sampled down by powers of two until both sides are at most maxSide; or null. */
    public static Bitmap decode(String path, int maxSide) {
        int[] size = size(path);
        if (size[0] <= 0 || size[1] <= 0) {
            return null;
        }
        int sample = 1;
        while (size[0] / sample > maxSide || size[1] / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        return read(path, o);
    }

    /** {width, height} of the image file, {0, 0} when it cannot be read. */
    public static int[] size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        read(path, o);
        return new int[]{Math.max(0, o.outWidth), Math.max(0, o.outHeight)};
    }

    private static Bitmap read(String path, BitmapFactory.Options o) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
