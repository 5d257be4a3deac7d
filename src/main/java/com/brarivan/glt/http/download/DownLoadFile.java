/*
 * downLoad creates a Run for each attempt and runs its fetch on a new thread. fetch first sends a
 * HEAD request, then either starts one thread per byte range, each writing at its own offset into
 * a preallocated file, or streams the whole body. All threads of one Run share its done counter
 * and lastPercent, so progress covers the whole file, and its calls list lets cancel abort every
 * request in flight. When fetch ends, finish compares the Run with current to decide whether to
 * clean up and whether to report.
 */
package com.brarivan.glt.http.download;

import android.content.Context;

import com.brarivan.glt.http.OKHttpClientManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to a path with OkHttp on worker threads. When the server gives the length and
 * accepts byte ranges, the file is split into threadCount parts fetched at the same time;
 * otherwise it is read in one stream. Progress (percent), completion and failure are reported on
 * the main thread. cancel() stops the transfer without a callback; downLoad() starts again from
 * the beginning. A failed or cancelled download leaves no file behind.
 */
public class DownLoadFile {

    public interface DownLoadListener {
        /** Percent downloaded, 0..100. */
        void getProgress(int progress);

        void onComplete();

        void onFailure();
    }

    private final String url;
    private final String filePath;
    private final int threadCount;
    /**
     * Read on the main thread when callbacks run, so setting it after the download starts still
     * takes effect.
     */
    private DownLoadListener listener;

    /** The download in progress, null when none. */
    private Run current;

    public DownLoadFile(Context context, String url, String filePath, int threadCount) {
        this.url = url;
        this.filePath = filePath;
        // Values below 1 become 1, which selects the single-stream path.
        this.threadCount = Math.max(1, threadCount);
    }

    public void setOnDownLoadListener(DownLoadListener listener) {
        this.listener = listener;
    }

    /** Starts the download; ignored while one is already running. */
    public synchronized void downLoad() {
        // A cancelled Run no longer blocks a new start, even if its thread has not finished yet.
        if (current != null && !current.cancelled) {
            return;
        }
        // Each attempt gets its own Run, so a late finish from an older, cancelled attempt can be
        // told apart from the current one.
        final Run run = new Run();
        current = run;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    run.fetch();
                    // A fetch that returned normally but was cancelled meanwhile still counts as
                    // failed.
                    ok = !run.cancelled;
                } catch (Exception e) {
                    // Errors caused by cancel are expected and not logged.
                    if (!run.cancelled) {
                        android.util.Log.e("DownLoadFile", "download " + url + " failed: " + e);
                    }
                }
                // Reached on both the success and the error path, so every attempt ends in finish.
                finish(run, ok);
            }
        }, "DownLoadFile").start();
    }

    public synchronized void cancel() {
        if (current != null) {
            current.cancel();
        }
    }

    private void finish(final Run run, final boolean ok) {
        synchronized (this) {
            // After cancel and a new downLoad, current points to the new Run; the old one must not
            // delete the file the new one is writing, nor report anything.
            if (run != current) {
                // cancelled, and a newer download has taken over the file
                return;
            }
            // Clearing current lets the next downLoad start.
            current = null;
            if (!ok) {
                // On cancel or failure the partial file is removed, since fetch may already have
                // preallocated it to full length.
                new File(filePath).delete();
            }
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // cancelled is read again on the main thread, so a cancel that came in after
                // finish still silences the callbacks.
                if (listener == null || run.cancelled) {
                    return;
                }
                if (ok) {
                    // 100 is reported before completion even when the total was unknown and no
                    // earlier progress was sent.
                    listener.getProgress(100);
                    listener.onComplete();
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    private static void runOnMain(Runnable task) {
        OKHttpClientManager.getInstance().runOnMain(task);
    }

    /** One download attempt, with its own calls and cancel flag. */
    private class Run {

        /**
         * volatile because cancel sets it on the caller's thread while the worker and part threads
         * read it.
         */
        volatile boolean cancelled;
        /**
         * Every request of this Run, guarded by locking the list itself, so that cancel can abort
         * them.
         */
        private final List<Call> calls = new ArrayList<Call>();
        /**
         * Bytes written by all part threads together, the base of the whole-file percent.
         */
        private final AtomicLong done = new AtomicLong();
        /**
         * Starts at -1 so that a first step of 0 percent is reported.
         */
        private final AtomicInteger lastPercent = new AtomicInteger(-1);

        void cancel() {
            // The flag is set before the calls are cancelled; execute checks it under the same
            // lock, so a request started afterwards is refused instead of missed.
            cancelled = true;
            synchronized (calls) {
                for (Call call : calls) {
                    call.cancel();
                }
            }
        }

        void fetch() throws Exception {
            final OkHttpClient client = OKHttpClientManager.getInstance().getOkHttpClient();
            final File target = new File(filePath);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }

            long length = -1;
            boolean ranges = false;
            // The HEAD request only gathers the length and range support; a non-success reply
            // leaves length -1 and falls back to one stream, while a network error ends the
            // attempt.
            Response head = execute(client, new Request.Builder().url(url).head().build());
            try {
                if (head.isSuccessful()) {
                    String len = head.header("Content-Length");
                    length = len == null ? -1 : Long.parseLong(len.trim());
                    ranges = "bytes".equalsIgnoreCase(head.header("Accept-Ranges"));
                }
            } catch (NumberFormatException e) {
                // A malformed Content-Length also means an unknown length.
                length = -1;
            } finally {
                head.close();
            }

            // Parallel parts need a known positive length, byte-range support and more than one
            // thread.
            if (length > 0 && ranges && threadCount > 1) {
                RandomAccessFile file = new RandomAccessFile(target, "rw");
                // The file is preallocated to full length so that each part can seek to its own
                // offset and write on its own.
                file.setLength(length);
                file.close();
                final long total = length;
                // Each part gets length / threadCount bytes and the last one also takes the
                // remainder; e.g. length 10 with 3 threads gives ranges 0-2, 3-5 and 6-9.
                long part = length / threadCount;
                final List<Exception> errors = new ArrayList<Exception>();
                List<Thread> threads = new ArrayList<Thread>();
                for (int i = 0; i < threadCount; i++) {
                    final long start = i * part;
                    final long end = i == threadCount - 1 ? length - 1 : start + part - 1;
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                fetchRange(client, target, start, end, total);
                            } catch (Exception e) {
                                synchronized (errors) {
                                    errors.add(e);
                                }
                                // one part failed: stop the others
                                synchronized (calls) {
                                    // Cancelling the other requests makes their reads fail as
                                    // well, so the join below does not wait for the rest of the
                                    // file.
                                    for (Call call : calls) {
                                        call.cancel();
                                    }
                                }
                            }
                        }
                    }, "DownLoadFile-" + i);
                    threads.add(t);
                    t.start();
                }
                for (Thread t : threads) {
                    // Waits for every part, failed or not, before deciding the outcome.
                    t.join();
                }
                if (!errors.isEmpty()) {
                    // Only the first recorded error is rethrown.
                    throw errors.get(0);
                }
            } else {
                Response response = execute(client, new Request.Builder().url(url).build());
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    RandomAccessFile file = new RandomAccessFile(target, "rw");
                    try {
                        // Truncates whatever an earlier, longer file left at this path before
                        // streaming from offset 0.
                        file.setLength(0);
                        // A body without a known length gives -1, so no progress is posted on this
                        // path.
                        write(body.byteStream(), file, body.contentLength());
                    } finally {
                        file.close();
                    }
                } finally {
                    response.close();
                }
            }
        }

        private void fetchRange(OkHttpClient client, File target, long start, long end, long total)
                throws IOException {
            Request request = new Request.Builder().url(url)
                    .header("Range", "bytes=" + start + "-" + end).build();
            Response response = execute(client, request);
            try {
                ResponseBody body = response.body();
                // Only 206 Partial Content is accepted, because a 200 would carry the whole file,
                // which must not be written at this part's offset.
                if (response.code() != 206 || body == null) {
                    throw new IOException("range " + start + "-" + end + ": HTTP " + response.code());
                }
                RandomAccessFile file = new RandomAccessFile(target, "rw");
                try {
                    file.seek(start);
                    // The whole file's length is passed rather than the part's, because the shared
                    // counter makes the percent cover all parts.
                    write(body.byteStream(), file, total);
                } finally {
                    file.close();
                }
            } finally {
                response.close();
            }
        }

        private void write(InputStream in, RandomAccessFile file, long total) throws IOException {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                // Checked on each read so that cancel stops writing within one buffer even if the
                // stream has not been aborted yet.
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                file.write(buf, 0, n);
                long sum = done.addAndGet(n);
                if (total > 0) {
                    final int percent = (int) (sum * 100 / total);
                    int last = lastPercent.get();
                    // compareAndSet lets only one thread post each rise, and percent > last keeps
                    // the reported values increasing; e.g. if one thread has already stored 42,
                    // another that computed 41 posts nothing.
                    if (percent > last && lastPercent.compareAndSet(last, percent)) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the main thread because cancel may have come in
                                // after the task was posted.
                                if (listener != null && !cancelled) {
                                    listener.getProgress(percent);
                                }
                            }
                        });
                    }
                }
            }
        }

        private Response execute(OkHttpClient client, Request request) throws IOException {
            Call call = client.newCall(request);
            synchronized (calls) {
                // Registering under the lock that cancel takes closes the gap in which a call
                // created just after cancel would never be aborted.
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                calls.add(call);
            }
            return call.execute();
        }
    }
}
