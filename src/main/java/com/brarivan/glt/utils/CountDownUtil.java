package com.brarivan.glt.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

/**
 * A countdown set up step by step: total time, tick interval, the delegates, then start(). It runs
 * an android.os.CountDownTimer on the main thread, so the delegates are called there too.
 * Each getCountDownTimer() call gives a new, independent countdown.
 */
public class CountDownUtil {

    public interface TickDelegate {
        void onTick(long millisUntilFinished);
    }

    public interface FinishDelegate {
        void onFinish();
    }

    private long mMillisInFuture = 60 * 1000L;
    private long mCountDownInterval = 1000L;
    private TickDelegate mTickDelegate;
    private FinishDelegate mFinishDelegate;
    private CountDownTimer mTimer;

    public static CountDownUtil getCountDownTimer() {
        return new CountDownUtil();
    }

    public CountDownUtil setMillisInFuture(long millisInFuture) {
        mMillisInFuture = millisInFuture;
        return this;
    }

    public CountDownUtil setCountDownInterval(long countDownInterval) {
        mCountDownInterval = countDownInterval;
        return this;
    }

    public CountDownUtil setTickDelegate(TickDelegate delegate) {
        mTickDelegate = delegate;
        return this;
    }

    public CountDownUtil setFinishDelegate(FinishDelegate delegate) {
        mFinishDelegate = delegate;
        return this;
    }

    /**
     * Starts (or restarts) the countdown. From a thread without the main looper it is started on
     * the main thread.
     */
    public void start() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startOnMain();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    startOnMain();
                }
            });
        }
    }

    private void startOnMain() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new CountDownTimer(mMillisInFuture, mCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTickDelegate != null) {
                    mTickDelegate.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (mFinishDelegate != null) {
                    mFinishDelegate.onFinish();
                }
            }
        };
        mTimer.start();
    }
}
