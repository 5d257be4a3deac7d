package com.brarivan.glt.http;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * The app's OkHttp manager: the library manager (shared client, reply handed to the callback on
 * the main thread) plus file uploads. An upload is a multipart/form-data POST holding the fields of
 * the url-encoded body the caller built and one "file" part per file; uploads with a
 * loadProgressListener report the bytes sent on the main thread.
 */
public class OKHttpClientManager extends com.torriren.jyhlibrary.http.OKHttpClientManager {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static volatile OKHttpClientManager instance;

    public interface loadProgressListener {
        /**
         * @param current bytes sent so far
         * @param total   bytes of the whole body (-1 if unknown)
         * @param done    true once the whole body is sent
         */
        void progress(long current, long total, boolean done);
    }

    public OKHttpClientManager() {
        super();
    }

    public static OKHttpClientManager getInstance() {
        if (instance == null) {
            synchronized (OKHttpClientManager.class) {
                if (instance == null) {
                    instance = new OKHttpClientManager();
                }
            }
        }
        return instance;
    }

    /** The login POST: the body as it is, like post. */
    public Call postLogin(String url, byte[] body, String contentType, Callback callback) {
        return post(url, body, contentType, callback);
    }

    public Call postFile(String url, byte[] formBody, File file, Callback callback) {
        return upload(url, formBody, Collections.singletonList(file), null, callback);
    }

    /** Single-file upload of the personal page; the same multipart POST as postFile. */
    public Call postFile1(String url, byte[] formBody, File file, Callback callback) {
        return postFile(url, formBody, file, callback);
    }

    public Call postFileCAD(String url, byte[] formBody, File file, loadProgressListener listener,
                            Callback callback) {
        return upload(url, formBody, Collections.singletonList(file), listener, callback);
    }

    public Call postVideoFile(String url, byte[] formBody, List<File> files, loadProgressListener listener,
                              Callback callback) {
        return upload(url, formBody, files, listener, callback);
    }

    private Call upload(String url, byte[] formBody, List<File> files, loadProgressListener listener,
                        Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        addFormFields(builder, formBody);
        if (files != null) {
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = type == null ? OCTET_STREAM : MediaType.parse(type);
                builder.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));
            }
        }
        RequestBody body = builder.build();
        if (listener != null) {
            body = new ProgressRequestBody(body, listener);
        }
        Request request = new Request.Builder().url(url).post(body).build();
        return enqueue(getOkHttpClient(), request, callback);
    }

    /** Adds each name=value pair of an application/x-www-form-urlencoded body as a form field. */
    private static void addFormFields(MultipartBody.Builder builder, byte[] formBody) {
        if (formBody == null || formBody.length == 0) {
            return;
        }
        try {
            String text = new String(formBody, "UTF-8");
            for (String pair : text.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                builder.addFormDataPart(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Counts the bytes written of the wrapped body and reports whole-percent steps. */
    private class ProgressRequestBody extends RequestBody {

        private final RequestBody delegate;
        private final loadProgressListener listener;

        ProgressRequestBody(RequestBody delegate, loadProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;
                long lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long percent = total > 0 ? written * 100 / total : -1;
                    final boolean done = total > 0 && written >= total;
                    if (percent != lastPercent || done) {
                        lastPercent = percent;
                        final long current = written;
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.progress(current, total, done);
                            }
                        });
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
