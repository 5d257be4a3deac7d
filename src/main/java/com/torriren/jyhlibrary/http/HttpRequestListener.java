package com.torriren.jyhlibrary.http;

/**
 * Callback of the request classes: upload progress, then the end of the request.
 */
public interface HttpRequestListener {

    /** Bytes written so far of the total to send. */
    void onProgress(long bytesWritten, long totalSize);

    /** The request ended; false on a network or parse failure. */
    void onFinish(boolean success);
}
