/*
 * Holds one lazily created MessageReSendTask that owns a fixed pool of 20 threads. getInstance()
 * checks without a lock, then calls the synchronized init(), which checks again before building
 * it.
 */
package com.brarivan.glt.common;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageReSendTask {
    private ExecutorService mExecutor;
    static MessageReSendTask manager;
    private static Context mContext;

    public MessageReSendTask() {
        mExecutor = Executors.newFixedThreadPool(20);
    }

    public final static MessageReSendTask getInstance() {
        if (manager == null) {
            init();
        }
        return manager;
    }

    private synchronized static void init() {
        if (manager == null) {
            manager = new MessageReSendTask();
        }
    }









}
