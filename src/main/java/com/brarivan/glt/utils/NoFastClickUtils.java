/*
 * Both methods share the static lastClickTime: a tap within 500 ms, or within the given spaceTime,
 * of the last accepted tap is reported as fast, and only accepted taps move that time.
 */
package com.brarivan.glt.utils;

public class NoFastClickUtils {
    private static long lastClickTime;
    private static int spaceTime = 1000;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // With taps at 0, 300 and 600 ms, the tap at 300 is fast and the tap at 600 is not.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleClick(int spaceTime) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < spaceTime) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


}
