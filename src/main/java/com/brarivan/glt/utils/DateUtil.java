package com.brarivan.glt.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates as strings. The default form is "yyyy-MM-dd HH:mm:ss", the form in which chat
 * messages store their time. UtilDate holds the parsing and comparing helpers.
 */
public class DateUtil {

    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String PATTERN_DATETIME = "yyyy-MM-dd HH:mm:ss";

    /** Today as "yyyy-MM-dd". */
    public static String currentDate() {
        return formatDatetime(new Date(), PATTERN_DATE);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String currentDatetime() {
        return formatDatetime(new Date());
    }

    /** For example "2024年03月05日". */
    public static String formatChinaDate(Date date) {
        return formatDatetime(date, "yyyy年MM月dd日");
    }

    /** Hours and minutes, for example "09:05". */
    public static String formatDateshi(Date date) {
        return formatDatetime(date, "HH:mm");
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String formatDatetime(Date date) {
        return formatDatetime(date, PATTERN_DATETIME);
    }

    /** The date in the given SimpleDateFormat pattern; "" for a null date. */
    public static String formatDatetime(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
