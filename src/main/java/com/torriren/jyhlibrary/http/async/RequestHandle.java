package com.torriren.jyhlibrary.http.async;

import com.loopj.android.http.AsyncHttpRequest;

/**
 * Handle of a running android-async-http request (cancel, isFinished, ...).
 */
public class RequestHandle extends com.loopj.android.http.RequestHandle {

    public RequestHandle(AsyncHttpRequest request) {
        super(request);
    }
}
