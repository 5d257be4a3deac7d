/*
 * Copies a picture from an http(s) URL or a local path into a target file, on a new thread for
 * each call, then decodes the written file and reports through the OnDownloadListener.
 * downloadBitMap picks the source, while download and the local branch both feed the copy loop
 * that posts percent steps. Every callback goes through the OKHttpClientManager main-thread
 * handoff. Any exception in the worker deletes the target file and ends in onDownloadFailed.
 */
package com.brarivan.glt.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a picture to a file on a worker thread: an http(s) URL is downloaded with OkHttp, a local
 * path (or file:// URI) is copied. Progress and the result come on the main thread.
 */
public class DownloadManager {

    /**
     * volatile makes the double-checked lock in get publish a fully built instance.
     */
    private static volatile DownloadManager instance;

    public interface OnDownloadListener {
        /** The file is written. */
        void onDownloadSuccess();

        /** The written file decoded as a bitmap (null if it is not a picture). */
        void onDownloadSuccessWithBitmap(Bitmap bitmap);

        /** Percent written, 0..100. */
        void onDownloading(int progress);

        /**
         * Called instead of both success callbacks, after the partly written target file has been
         * deleted.
         */
        void onDownloadFailed();
    }

    private DownloadManager() {
    }

    public static DownloadManager get() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * The listener is called without a null check, so it must not be null; each call starts its
     * own thread and calls are not queued.
     */
    public void downloadBitMap(final String url, final String savePath, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(savePath);
                try {
                    // A null or empty address goes through the same failure path as a network
                    // error.
                    if (url == null || url.length() == 0) {
                        throw new IOException("no picture address");
                    }
                    File dir = target.getParentFile();
                    // Creates missing parent directories, without which the FileOutputStream in
                    // copy would fail.
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        download(url, target, listener);
                    } else {
                        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
                        File source = new File(path);
                        InputStream in = new FileInputStream(source);
                        try {
                            // The source file's length is the progress total for a local copy.
                            copy(in, source.length(), target, listener);
                        } finally {
                            in.close();
                        }
                    }
                    // Decoding happens on the worker thread; a file that is not a picture gives a
                    // null bitmap but still counts as success.
                    final Bitmap bitmap = decode(target);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // Both success callbacks run in this order inside one main-thread
                            // task.
                            listener.onDownloadSuccess();
                            listener.onDownloadSuccessWithBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    android.util.Log.e("DownloadManager", "download " + url + " failed: " + e);
                    // Removes the partly written or empty target so that a failed save leaves no
                    // file.
                    target.delete();
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed();
                        }
                    });
                }
            }
        }, "DownloadManager").start();
    }

    /**
     * Decodes through a buffered stream rather than decodeFile, which would hand the decoder a
     * file descriptor.
     */
    private static Bitmap decode(File file) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private void download(String url, File target, OnDownloadListener listener) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // execute is synchronous, which fits because this already runs on the worker thread; the
        // response is closed in the finally block either way.
        Response response = OKHttpClientManager.getInstance().getOkHttpClient().newCall(request).execute();
        try {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body is turned into an exception, so it reaches the
            // same failure path.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length, and copy then reports no
            // progress.
            copy(body.byteStream(), body.contentLength(), target, listener);
        } finally {
            response.close();
        }
    }

    private void copy(InputStream in, long total, File target, final OnDownloadListener listener) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                // Without a known total no percent can be computed, so no progress is posted.
                if (total > 0) {
                    final int percent = (int) (done * 100 / total);
                    // A task is posted only when the whole percent changes; e.g. a 1,000,000-byte
                    // file read in 8192-byte chunks takes about 123 reads but posts at most 101
                    // updates.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloading(percent);
                            }
                        });
                    }
                }
            }
            out.flush();
        } finally {
            // Both streams are closed here, so callers hand the input stream over to copy.
            out.close();
            in.close();
        }
    }

    private static void runOnMain(Runnable task) {
        OKHttpClientManager.getInstance().runOnMain(task);
    }
}
