/*
 * Creates a target file in app storage, hands its URI to the system camera app as the output, and
 * on return checks that file or the URI the camera sent back before passing the path to the
 * caller. The target is held in `output` across the trip to the camera, because this activity may
 * be destroyed and recreated while the camera app is open. For videos, the duration is read from
 * the saved file's metadata before the result is set.
 */
package com.brarivan.glt.messagepage;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.brarivan.glt.R;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.utils.AppConfig;
import com.brarivan.glt.utils.FileUtils;
import com.brarivan.glt.utils.StringUtils;

import java.io.File;
import java.util.Locale;

/**
 * 拍摄: takes a photo or a short video with the system camera and returns it to ChatActivity,
 * as result code 101 with "path" (photo), 102 with "path" and "videoTime" (seconds, e.g. "8.5")
 * for a video, or 103 when no camera can be used.
 */
public class CameraActivity extends BaseFromActivity implements View.OnClickListener {
    public static final int RESULT_PHOTO = 101;
    public static final int RESULT_VIDEO = 102;
    public static final int RESULT_NO_CAMERA = 103;
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;
    /**
     * Sent to the camera app as its recording limit in seconds. Only video requests carry it.
     */
    private static final int MAX_VIDEO_SECONDS = 15;
    private static final String KEY_OUTPUT = "output";

    /**
     * Set just before the camera is launched and read in onActivityResult. It is saved under
     * KEY_OUTPUT so it survives the activity being recreated while the camera app runs.
     */
    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        setFormTitle(getString(R.string.screens_camera_title));
        setLeftButtonOnDefaultClickListen();
        findViewById(R.id.button_photo).setOnClickListener(this);
        findViewById(R.id.button_video).setOnClickListener(this);
        // Restores the target after recreation. Without it, onActivityResult would only have the
        // returned data URI to go on.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_OUTPUT) != null) {
            output = new File(savedInstanceState.getString(KEY_OUTPUT));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (output != null) {
            outState.putString(KEY_OUTPUT, output.getPath());
        }
    }

    /**
     * Only the photo and video buttons get this listener, so any view other than the photo button
     * is taken as the video button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_photo) {
            capture(MediaStore.ACTION_IMAGE_CAPTURE, new File(FileUtils.generateImgePathInStoragePath(),
                    "camera_" + System.currentTimeMillis() + ".jpg"), REQUEST_PHOTO);
        } else {
            capture(MediaStore.ACTION_VIDEO_CAPTURE, new File(AppConfig.getLocalVideoDownloadPath(),
                    "camera_" + System.currentTimeMillis() + ".mp4"), REQUEST_VIDEO);
        }
    }

    private void capture(String action, File file, int requestCode) {
        output = file;
        Intent intent = new Intent(action);
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app write through the content URI and read it back.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (requestCode == REQUEST_VIDEO) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_VIDEO_SECONDS);
        }
        // If no activity resolves the intent, or startActivityForResult throws, the screen ends
        // with RESULT_NO_CAMERA and no data.
        try {
            if (intent.resolveActivity(getPackageManager()) == null) {
                throw new IllegalStateException("no camera app");
            }
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            setResult(RESULT_NO_CAMERA);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancel the screen stays open, so the user can try again.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The target file counts only if it exists with a non-zero length. A camera app that
        // ignores EXTRA_OUTPUT may leave it empty and return a content URI in data instead, which
        // FileUtils.getPath resolves to a path.
        String path = output != null && output.length() > 0 ? output.getPath() : null;
        if (path == null && data != null && data.getData() != null) {
            path = FileUtils.getPath(this, data.getData());
        }
        if (StringUtils.isEmpty(path)) {
            doToast(getString(R.string.screens_camera_failed));
            return;
        }
        Intent result = new Intent().putExtra("path", path);
        if (requestCode == REQUEST_VIDEO) {
            setResult(RESULT_VIDEO, result.putExtra("videoTime", videoSeconds(path)));
        } else {
            setResult(RESULT_PHOTO, result);
        }
        finish();
    }

    /**
     * Reads the duration in milliseconds and formats it with one decimal. Locale.US keeps the
     * decimal point a '.', so 8460 ms gives 8.46, printed as "8.5". A missing or unparsable
     * duration, or a source that cannot be read, yields "0". The retriever is released in every
     * case.
     */
    private static String videoSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return String.format(Locale.US, "%.1f", Long.parseLong(ms) / 1000.0);
        } catch (Exception e) {
            return "0";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
