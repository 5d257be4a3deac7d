package com.brarivan.glt.utils;

/**
 * Same job as ThreadPoolUtils; runs the task on that shared pool.
 */
public class ThreadPoolUtil {

    public static void execute(Runnable runnable) {
        ThreadPoolUtils.execute(runnable);
    }
}
