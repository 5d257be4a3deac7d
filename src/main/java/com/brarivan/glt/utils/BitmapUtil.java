package com.brarivan.glt.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Scaling pictures down before they are sent, and writing bitmaps to files.
 */
public class BitmapUtil {

    /**
     * Decodes the picture so that its longer side is at most maxSide pixels (first by sampling,
     * then by exact scaling). Null if the file cannot be decoded.
     */
    public static Bitmap createBitmapWithFile(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        int sample = 1;
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.max(w, h) <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / Math.max(w, h);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Writes the bitmap to path, replacing the file: PNG when the name ends in .png, otherwise
     * JPEG at the given quality (0-100). Does nothing for a null bitmap.
     */
    public static void createPictureWithBitmap(String path, Bitmap bitmap, int quality) {
        if (bitmap == null || path == null) {
            return;
        }
        try {
            write(bitmap, new File(path), quality);
        } catch (IOException e) {
            LogUtils.e("BitmapUtil", "createPictureWithBitmap: " + e);
        }
    }

    /**
     * Saves the bitmap as PNG into the file named fileName inside the folder dirPath, creating
     * the folder if needed, and returns that file.
     */
    public static File saveFile(Bitmap bitmap, String dirPath, String fileName) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to save");
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dirPath);
        }
        File file = new File(dir, fileName);
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    private static void write(Bitmap bitmap, File file, int quality) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
