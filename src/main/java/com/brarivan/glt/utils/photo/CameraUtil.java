package com.brarivan.glt.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Starts the system gallery, camera and crop screens; each answers in the activity's
 * onActivityResult with the given request code.
 */
public class CameraUtil {

    /** The FileProvider authority the app declares for sharing its files with the camera. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.brarivan.glt.fileprovider";

    /** Lets the user pick a picture; the result's data Uri points to it. */
    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Takes a photo into outFile. From Android 7 the file is handed over through the app's
     * FileProvider, with write permission granted to the camera.
     */
    public static void openCamera(Activity activity, File outFile, int requestCode) {
        File parent = outFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, outFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(outFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the system crop screen on crop.inputUri, with the frame ratio aspectX:aspectY (see
     * CropBean.caculateAspect) and the result scaled to outputX by outputY. The result is written
     * to crop.outputUri; with isReturnData the bitmap also comes back in the result's "data"
     * extra.
     */
    public static void openCrop(Activity activity, CropBean crop, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(crop.inputUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (crop.aspectX > 0 && crop.aspectY > 0) {
            intent.putExtra("aspectX", crop.aspectX);
            intent.putExtra("aspectY", crop.aspectY);
        }
        if (crop.outputX > 0 && crop.outputY > 0) {
            intent.putExtra("outputX", crop.outputX);
            intent.putExtra("outputY", crop.outputY);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", crop.isReturnData);
        if (crop.outputUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, crop.outputUri);
        }
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }
}
