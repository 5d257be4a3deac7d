package cn.vjsp.base;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picture helpers.
 */
public class UtilPicture {

    private UtilPicture() {
    }

    /**
     * Writes the bitmap to the file, creating missing folders. A name ending in ".png" (or
     * ".webp") gives that format, anything else JPEG at quality 90.
     *
     * @return true when the file was written
     */
    public static boolean bitmap2File(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        String name = file.getName().toLowerCase();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 90;
        if (name.endsWith(".png")) {
            format = Bitmap.CompressFormat.PNG;
            quality = 100;
        } else if (name.endsWith(".webp")) {
            format = Bitmap.CompressFormat.WEBP;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            android.util.Log.e("UtilPicture", "bitmap2File " + file + ": " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
