/*
 * Runs an Alipay order payment away from the main thread and reports a status and a message back
 * on the main thread. getInstance hands out one shared manager. Each pay call starts its own
 * thread, which blocks in payV2 and turns the result map into a status through toStatus. That
 * thread then posts the listener callback through the shared main-looper handler.
 */
package com.brarivan.glt.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order through the Alipay SDK (PayTask). PayTask blocks while the payment runs, so it runs
 * on a worker thread; the outcome comes to the listener on the main thread:
 * resultStatus 9000 is AlipaySuccess, 8000 (being processed) AlipayWaiting, 6001 AlipayCancel,
 * anything else AlipayFailed. The message is the SDK's memo, or its result when there is no memo.
 */
public class AlipayManager {

    public enum AlipayStatus {
        AlipaySuccess,
        AlipayWaiting,
        AlipayCancel,
        AlipayFailed
    }

    public interface AlipayManagerListener {
        void onAlipayFinish(AlipayStatus payStatus, String payMsg);
    }

    /**
     * volatile, so a thread that reads a non-null instance outside the lock also sees that
     * instance fully built.
     */
    private static volatile AlipayManager instance;

    /**
     * Bound to the main looper, so runnables posted from the payment thread run on the main thread
     * whichever thread created the manager.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AlipayManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two first callers racing in from each creating a manager.
     */
    public static AlipayManager getInstance() {
        if (instance == null) {
            synchronized (AlipayManager.class) {
                if (instance == null) {
                    instance = new AlipayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once. Overlapping calls are not blocked: each gets its own thread and its own
     * callback. With a null listener the payment still runs, but its outcome is dropped.
     */
    public void pay(final Activity activity, final String orderInfo, final AlipayManagerListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlipayStatus status;
                String message;
                try {
                    Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                    // A null map gives a null code, which toStatus turns into AlipayFailed.
                    String code = result == null ? null : result.get("resultStatus");
                    status = toStatus(code);
                    message = result == null ? "" : result.get("memo");
                    // Falls back to the result entry when memo is null or empty, and to an empty
                    // string when that is absent too.
                    if (message == null || message.length() == 0) {
                        message = result == null || result.get("result") == null ? "" : result.get("result");
                    }
                } catch (Exception e) {
                    status = AlipayStatus.AlipayFailed;
                    // String.valueOf turns a null exception message into the text null, so the
                    // listener never gets a null message from this path.
                    message = String.valueOf(e.getMessage());
                }
                // Copied into finals because the inner Runnable can capture only effectively final
                // locals, and status and message are assigned in two branches.
                final AlipayStatus finalStatus = status;
                final String finalMessage = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAlipayFinish(finalStatus, finalMessage);
                        }
                    }
                });
            }
        }, "AlipayManager").start();
    }

    /**
     * Matches exact strings only, so null, a code with surrounding spaces or any code not listed
     * falls through to AlipayFailed.
     */
    static AlipayStatus toStatus(String resultStatus) {
        if ("9000".equals(resultStatus)) {
            return AlipayStatus.AlipaySuccess;
        }
        if ("8000".equals(resultStatus)) {
            return AlipayStatus.AlipayWaiting;
        }
        if ("6001".equals(resultStatus)) {
            return AlipayStatus.AlipayCancel;
        }
        return AlipayStatus.AlipayFailed;
    }
}
