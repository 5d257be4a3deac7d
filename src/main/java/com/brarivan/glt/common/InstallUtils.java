/*
 * Downloads an APK into the app cache and opens the installer for it. downloadAPK posts onStart,
 * then runs on its own thread: it picks the file with apkFile, checks the address, and streams the
 * body with fetch. It ends with onComplete, or deletes the file and calls onFail. Every callback
 * goes through main(), which hands it to OKHttpClientManager.runOnMain. installAPK is static and
 * shares no state with a download; it takes the path that onComplete reported.
 */
package com.brarivan.glt.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.brarivan.glt.http.OKHttpClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an APK on a worker thread, reporting start, progress, the saved path or the failure
 * on the main thread, and starts the system installer for a saved APK.
 * The file is "&lt;apkName&gt;.apk" in the folder apk/ of the app's cache, which needs no storage
 * permission; the installer reads it through the FileProvider (its paths need the cache folder:
 * &lt;cache-path&gt;).
 */
public class InstallUtils {

    public interface DownloadCallBack {
        void onStart();

        /** @param path the saved APK */
        void onComplete(String path);

        /** Called only while the total size is known (total &gt; 0). */
        void onLoading(long total, long current);

        void onFail(Exception e);
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }

    private final Context context;
    private final String url;
    private final String apkName;
    private final DownloadCallBack callBack;

    public InstallUtils(Context context, String url, String apkName, DownloadCallBack callBack) {
        // The application context is kept when there is one, so the worker thread holds no
        // reference to the context the caller passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.url = url;
        this.apkName = apkName;
        this.callBack = callBack;
    }

    public void downloadAPK() {
        main(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = apkFile();
                try {
                    // The check sits inside the try, so a blank address goes through the same
                    // delete and onFail path as a network error.
                    if (url == null || url.trim().length() == 0) {
                        throw new IOException("no download address");
                    }
                    fetch(apk);
                    main(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onComplete(apk.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    // Removes a partly written file so a failed download leaves nothing to
                    // install; if no file was created, the call does nothing.
                    apk.delete();
                    main(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(e);
                        }
                    });
                }
            }
        }, "InstallUtils").start();
    }

    /**
     * Examples: apkName "app" gives cache/apk/app.apk, "app.apk" keeps its name, and null or ""
     * gives update.apk. If mkdirs fails, opening the stream in fetch throws and the download
     * fails.
     */
    private File apkFile() {
        File dir = new File(context.getCacheDir(), "apk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = apkName == null || apkName.length() == 0 ? "update" : apkName;
        return new File(dir, name.endsWith(".apk") ? name : name + ".apk");
    }

    private void fetch(File apk) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // execute() blocks, which is why fetch runs only on the worker thread.
        Response response = OKHttpClientManager.getInstance().getOkHttpClient().newCall(request).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // contentLength is -1 when the server sends no length; progress is then skipped and
            // only onComplete follows.
            final long total = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                long current = 0;
                long lastPercent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    if (total > 0) {
                        // Integer percent, e.g. total 2,000,000 and current 8192 gives 0.
                        // onLoading fires only when the percent changes, so there are at most 101
                        // calls whatever the buffer count.
                        long percent = current * 100 / total;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            // The Runnable needs a final snapshot, because current keeps growing
                            // before the posted task runs.
                            final long now = current;
                            main(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(total, now);
                                }
                            });
                        }
                    }
                }
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            // Closing the Response also closes its body stream and frees the connection, on
            // success or failure.
            response.close();
        }
    }

    /**
     * Opens the system installer for the APK; from Android 7 the file is passed as a content URI
     * of the FileProvider with the given authority.
     */
    public static void installAPK(Context context, String path, String authority, InstallCallBack callBack) {
        try {
            File apk = new File(path);
            if (!apk.isFile()) {
                throw new IOException("no APK at " + path);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer start from a non-Activity context, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, authority, apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Before Android 7 the installer reads the file itself. The file is made
                // world-readable, and each folder from its parent up to the cache folder is made
                // world-traversable. Example: cache/apk/app.apk marks cache/apk, then cache, and
                // the loop stops at the first folder outside the cache path.
                apk.setReadable(true, false);
                String cache = context.getCacheDir().getAbsolutePath();
                for (File dir = apk.getAbsoluteFile().getParentFile();
                        dir != null && dir.getAbsolutePath().startsWith(cache); dir = dir.getParentFile()) {
                    dir.setExecutable(true, false);
                }
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            // onSuccess means only that the installer screen was started, not that the package was
            // installed.
            if (callBack != null) {
                callBack.onSuccess();
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFail(e);
            }
        }
    }

    private static void main(Runnable task) {
        OKHttpClientManager.getInstance().runOnMain(task);
    }
}
