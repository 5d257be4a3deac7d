package com.torriren.jyhlibrary.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One shared OkHttp client. Requests run on OkHttp's worker threads; the reply body is read there
 * in full, and the caller's Callback then runs on the main thread, so callers may touch views and
 * the main thread never waits on the network.
 */
public class OKHttpClientManager {

    /** Default connect/read/write timeout in seconds. */
    public static int TimeOutDefalut = 30;

    private static volatile OKHttpClientManager instance;

    private final OkHttpClient client;
    private final Handler mainHandler;

    public OKHttpClientManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(TimeOutDefalut, TimeUnit.SECONDS)
                .readTimeout(TimeOutDefalut, TimeUnit.SECONDS)
                .writeTimeout(TimeOutDefalut, TimeUnit.SECONDS)
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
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

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /**
     * POSTs the bytes as they are, with the given content type.
     */
    public Call post(String url, byte[] body, String contentType, Callback callback) {
        RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), body == null ? new byte[0] : body);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        return enqueue(client, request, callback);
    }

    /**
     * Runs the request on the given client and hands the outcome to the callback on the main
     * thread, the reply body already read into memory.
     */
    public Call enqueue(OkHttpClient httpClient, Request request, final Callback callback) {
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final Response buffered;
                try {
                    ResponseBody body = response.body();
                    byte[] bytes = body == null ? new byte[0] : body.bytes();
                    MediaType type = body == null ? null : body.contentType();
                    buffered = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onResponse(call, buffered);
                        } catch (IOException e) {
                            callback.onFailure(call, e);
                        }
                    }
                });
            }
        });
        return call;
    }

    /** Runs the task on the main thread: at once when already there, else posted. */
    public void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
