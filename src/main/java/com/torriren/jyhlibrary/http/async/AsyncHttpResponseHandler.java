package com.torriren.jyhlibrary.http.async;

import android.os.Looper;

/**
 * Response handler of the library's request classes: android-async-http's handler as it is
 * (onSuccess/onFailure with cz.msebera Header, a concrete onProgress).
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    public AsyncHttpResponseHandler() {
        super();
    }

    public AsyncHttpResponseHandler(Looper looper) {
        super(looper);
    }
}
