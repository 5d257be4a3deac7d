package com.brarivan.glt.utils;

/**
 * Null-safe string checks. A string that is null, empty or only blanks counts as empty.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True when both are null or both hold the same characters.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True when str contains part; false if either is null.
     */
    public static boolean isContainStr(String str, String part) {
        return str != null && part != null && str.contains(part);
    }
}
