/*
 * Stand-in for AdvancedLuban (me.shaohui.advancedluban, not served by any registry), the image
 * compressor: Luban.get(ctx).setMaxSize(kb).putGear(gear).load(file or files).launch(listener).
 * Each image is decoded with BitmapFactory (sampled down for large pictures, turned upright by its
 * EXIF orientation), scaled to the gear's longest side, and written as JPEG into
 * <cache dir>/luban_disk_cache, lowering the quality and then the size until the file fits the
 * gear's limit. The work runs on a background thread; onStart runs at once, onSuccess / onError on
 * the main thread.
 */
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class Luban {
    /** Small pictures: longest side 1280 px, at most 60 KB. */
    public static final int FIRST_GEAR = 1;
    /** Chat-like pictures: longest side 1664 px, at most 300 KB. */
    public static final int THIRD_GEAR = 3;
    /** Longest side 1920 px, at most setMaxSize() KB (no size limit when it is not set). */
    public static final int CUSTOM_GEAR = 4;

    private static final String CACHE_DIR = "luban_disk_cache";
    private static final AtomicInteger sCounter = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "luban-compress");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final File mCacheDir;
    private int mGear = THIRD_GEAR;
    private int mMaxSizeKb = 0;
    private final List<File> mFiles = new ArrayList<File>();

    private Luban(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static Luban get(Context context) {
        return new Luban(new File(context.getCacheDir(), CACHE_DIR));
    }

    /** The largest output in KB, for CUSTOM_GEAR. */
    public Luban setMaxSize(int maxSizeKb) {
        mMaxSizeKb = maxSizeKb;
        return this;
    }

    public Luban putGear(int gear) {
        mGear = gear;
        return this;
    }

    public Luban load(File file) {
        mFiles.clear();
        mFiles.add(file);
        return this;
    }

    public Luban load(List<File> files) {
        mFiles.clear();
        mFiles.addAll(files);
        return this;
    }

    public void launch(final OnCompressListener listener) {
        listener.onStart();
        final List<File> files = new ArrayList<File>(mFiles);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (files.isEmpty()) {
                        throw new IOException("no image to compress");
                    }
                    final File out = compress(files.get(0));
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(out);
                        }
                    });
                } catch (final Throwable e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }

    public void launch(final OnMultiCompressListener listener) {
        listener.onStart();
        final List<File> files = new ArrayList<File>(mFiles);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<File> out = new ArrayList<File>();
                    for (File f : files) {
                        out.add(compress(f));
                    }
                    final List<File> result = Collections.unmodifiableList(out);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Throwable e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }

    private int maxSide() {
        switch (mGear) {
            case FIRST_GEAR:
                return 1280;
            case CUSTOM_GEAR:
                return 1920;
            default:
                return 1664;
        }
    }

    private int maxBytes() {
        switch (mGear) {
            case FIRST_GEAR:
                return 60 * 1024;
            case CUSTOM_GEAR:
                return mMaxSizeKb > 0 ? mMaxSizeKb * 1024 : 0;
            default:
                return 300 * 1024;
        }
    }

    private File compress(File source) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("image not found: " + source);
        }
        int maxSide = maxSide();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (longest / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + source);
        }
        bitmap = scaleAndRotate(bitmap, maxSide, exifRotation(source));

        int limit = maxBytes();
        int quality = 90;
        byte[] jpeg;
        while (true) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
            jpeg = buffer.toByteArray();
            if (limit <= 0 || jpeg.length <= limit) {
                break;
            }
            if (quality > 30) {
                quality -= 10;
            } else if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > 160) {
                int side = (int) (Math.max(bitmap.getWidth(), bitmap.getHeight()) * 0.8f);
                bitmap = scaleAndRotate(bitmap, side, 0);
            } else {
                break; // as small as it sensibly gets
            }
        }
        bitmap.recycle();

        if (!mCacheDir.isDirectory() && !mCacheDir.mkdirs()) {
            throw new IOException("cannot create " + mCacheDir);
        }
        File out = new File(mCacheDir, System.currentTimeMillis() + "_" + sCounter.incrementAndGet() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            fos.write(jpeg);
        } finally {
            fos.close();
        }
        return out;
    }

    private static int exifRotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** The bitmap with its longest side at most maxSide and turned by degrees (the input is recycled if replaced). */
    private static Bitmap scaleAndRotate(Bitmap bitmap, int maxSide, int degrees) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        float scale = longest > maxSide ? (float) maxSide / longest : 1f;
        if (scale == 1f && degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
