package com.brarivan.glt.utils;

/**
 * Same check as StringUtils.isEmpty, which it hands on to.
 */
public class ValueUtil {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }
}
