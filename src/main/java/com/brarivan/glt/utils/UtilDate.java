package com.brarivan.glt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parsing and comparing of the date strings the app stores and receives. Unless a pattern is
 * given, strings are "yyyy-MM-dd HH:mm:ss" (DateUtil.PATTERN_DATETIME); stringToDate also accepts
 * a few shorter forms and epoch milliseconds.
 */
public class UtilDate {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static final String[] PARSE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"};

    // ---- formatting ----

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String dateToStrng(Date date) {
        return DateUtil.formatDatetime(date);
    }

    public static String dateToStrng(Date date, String pattern) {
        return DateUtil.formatDatetime(date, pattern);
    }

    /** The time kept with a conversation in the chat list: "yyyy-MM-dd HH:mm:ss". */
    public static String dateToStrngchat(Date date) {
        return DateUtil.formatDatetime(date);
    }

    /** The time ChatAdapter shows over a message; strngToDatechatadapter reads it back. */
    public static String dateToStrngchatadaptert(Date date) {
        return DateUtil.formatDatetime(date);
    }

    /** The time the connection was lost or the last message arrived; stringToDate reads it back. */
    public static String dateToNoNetString(Date date) {
        return DateUtil.formatDatetime(date);
    }

    /** The sign-in date sent as signInDate: "yyyy-MM-dd". */
    public static String dateQiandaoString(Date date) {
        return DateUtil.formatDatetime(date, DateUtil.PATTERN_DATE);
    }

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String longToDates(long millis) {
        return DateUtil.formatDatetime(new Date(millis));
    }

    /** Epoch milliseconds as "yyyy/MM/dd" (the form of the VIP expiry date). */
    public static String getDateMMdd11111(long millis) {
        return DateUtil.formatDatetime(new Date(millis), "yyyy/MM/dd");
    }

    /** "星期一" … "星期日". */
    public static String getWeekOfDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    // ---- parsing ----

    /**
     * Parses a stored or received time. Throws IllegalArgumentException when the text is empty or
     * in no known form; callers catch it and fall back to another time.
     */
    public static Date stringToDate(String text) {
        if (text == null || text.trim().length() == 0) {
            throw new IllegalArgumentException("empty date");
        }
        String s = text.trim();
        if (s.matches("\\d{10,}")) {
            return new Date(Long.parseLong(s));
        }
        for (String pattern : PARSE_PATTERNS) {
            Date d = parse(s, pattern);
            if (d != null) {
                return d;
            }
        }
        throw new IllegalArgumentException("unparseable date: " + text);
    }

    public static Date strngToDatechat(String text) {
        return stringToDate(text);
    }

    public static Date strngToDatechatadapter(String text) {
        return stringToDate(text);
    }

    /** The time from which a joined room's history is requested. */
    public static Date strngToRoomDatechat(String text) {
        return stringToDate(text);
    }

    /** Parses with the given pattern; null when the text does not match it. */
    public static Date getDateFromString1111(String text, String pattern) {
        if (text == null) {
            return null;
        }
        return parse(text.trim(), pattern);
    }

    // ---- comparing ----

    /** True when the time lies within today. */
    public static boolean isToday(long millis) {
        return sameDay(millis, System.currentTimeMillis());
    }

    /** True when the date lies within yesterday. */
    public static boolean isYesterday(Date date) {
        return date != null && sameDay(date.getTime(), startOfToday() - 1);
    }

    /**
     * True when the date lies in another year than the current one; such dates are shown with
     * their year.
     */
    public static boolean isOtherYear(Date date) {
        if (date == null) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTime(date);
        return c.get(Calendar.YEAR) != year;
    }

    /** True when the time lies in the current week, Monday to Sunday. */
    public static boolean isThisWeek(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfToday());
        int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 … Sunday 6
        c.add(Calendar.DAY_OF_MONTH, -fromMonday);
        long weekStart = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 7);
        return millis >= weekStart && millis < c.getTimeInMillis();
    }

    /** True when more than 60 seconds have passed since the date. */
    public static boolean compare_date60(Date date) {
        return date != null && System.currentTimeMillis() - date.getTime() > 60 * 1000L;
    }

    /**
     * True when the offline time is later than the room join time, so history is fetched from
     * the offline time; false when it is earlier, or cannot be read, so the join time is used.
     */
    public static boolean isCompareDate(String offlineTime, String joinTime) {
        Date offline;
        try {
            offline = stringToDate(offlineTime);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            return offline.after(stringToDate(joinTime));
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    /**
     * Whole days from start to end (negative when end is earlier). When either date is missing
     * the distance is unknown and Integer.MAX_VALUE is returned.
     */
    public static int getDatePassedPer(Date start, Date end) {
        if (start == null || end == null) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.floor((double) (end.getTime() - start.getTime()) / DAY_MS);
    }

    // ---- helpers ----

    private static Date parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
