// Stand-in for the ImagePicker library, vendor fork (com.lzy.imagepicker.util.SaveImageUtils):
// saves a bitmap as a JPEG in the public DCIM/Camera folder, has the media scanner index it and
// toasts where it went (or that saving failed).
package com.lzy.imagepicker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveImageUtils {

    private SaveImageUtils() {
    }

    /** The saved file, or null when it could not be written. Call on the main thread (toast). */
    public static File saveBmp2Gallery(Bitmap bmp, Context context) {
        File file = null;
        if (bmp != null) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
            file = new File(dir, name);
            OutputStream out = null;
            try {
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                out = new FileOutputStream(file);
                if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("cannot encode image");
                }
            } catch (IOException e) {
                file.delete();
                file = null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        if (file == null) {
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{"image/jpeg"}, null);
        Toast.makeText(context, "图片已保存至" + file.getParent(), Toast.LENGTH_SHORT).show();
        return file;
    }
}
