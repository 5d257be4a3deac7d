package com.brarivan.glt.widget.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brarivan.glt.utils.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows the first frame of a chat video in an ImageView.
 *
 * A local video (mode 0) is read where it lies. A remote one (mode 1) is first downloaded to the
 * video download folder as {@code <url.hashCode()>.mp4}, the name the chat list looks for when
 * the video is tapped, and then read from there. The frame is taken with MediaMetadataRetriever
 * on a worker thread and kept in a memory cache by url. While the work runs the progress bar is
 * shown over the view's placeholder picture; when a recycled row has been given another video
 * meanwhile, the late result is dropped.
 */
public class VideoLoader {

    public static final int MODE_LOCAL = 0;
    public static final int MODE_REMOTE = 1;

    /** Thumbnails by url; sized to an eighth of the heap, counted in kilobytes. */
    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getByteCount() / 1024);
                }
            };

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "video-thumb");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The url each ImageView should show now (rows are recycled). Used on the main thread only. */
    private final Map<ImageView, String> wanted = new WeakHashMap<>();
    /** The picture each ImageView had when first given to the loader (its layout's placeholder). */
    private final Map<ImageView, Drawable> placeholders = new WeakHashMap<>();

    public VideoLoader(Context context) {
    }

    /**
     * Where a remote video is kept once downloaded.
     */
    public static File downloadedFile(String url) {
        return new File(AppConfig.getLocalVideoDownloadPath() + String.valueOf(url.hashCode()) + ".mp4");
    }

    /**
     * Returns the file at path when it exists and is not empty, otherwise null.
     */
    public File existingFile(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0 ? file : null;
    }

    /**
     * Shows the video's first frame in imageView.
     *
     * @param url         a local file path (mode 0) or an http(s) url (mode 1)
     * @param progressBar shown while the frame is prepared; may be null
     * @param mode        MODE_LOCAL or MODE_REMOTE
     * @param reload      true to skip the memory cache and read the frame again
     */
    public void DisplayImage(Context ctx, final String url, final ImageView imageView,
                             final ProgressBar progressBar, final int mode, boolean reload) {
        if (url == null || imageView == null) {
            return;
        }
        if (!placeholders.containsKey(imageView)) {
            placeholders.put(imageView, imageView.getDrawable());
        }
        wanted.put(imageView, url);
        Bitmap cached = reload ? null : MEMORY_CACHE.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            return;
        }
        imageView.setImageDrawable(placeholders.get(imageView));
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = loadFrame(url, mode);
                if (frame != null) {
                    MEMORY_CACHE.put(url, frame);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The row may have been reused for another message meanwhile.
                        if (!url.equals(wanted.get(imageView))) {
                            return;
                        }
                        if (frame != null) {
                            imageView.setImageBitmap(frame);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    private Bitmap loadFrame(String url, int mode) {
        File source;
        if (mode == MODE_REMOTE) {
            source = existingFile(downloadedFile(url).getPath());
            if (source == null) {
                source = download(url, downloadedFile(url));
            }
        } else {
            source = existingFile(url);
        }
        if (source == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(source.getAbsolutePath());
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Downloads url into target through a temporary file, so a broken download never leaves a
     * partial video under the final name. Returns target, or null on failure.
     */
    private File download(String url, File target) {
        File temp = new File(target.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            if (temp.length() > 0 && temp.renameTo(target)) {
                return target;
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (temp.exists()) {
                temp.delete();
            }
        }
    }
}
