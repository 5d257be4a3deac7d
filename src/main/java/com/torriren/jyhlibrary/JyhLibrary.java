/*
 * Gathers small static helpers around one lazily created singleton that holds the application
 * context. initLibrary stores that context, and each preference helper given a null Context falls
 * back to it, then to UtilContext. Setters write through apply, so they return before the file is
 * written. Getters read the whole map and convert whatever type is stored, so a value saved as one
 * type can be read as another. MD5, dipToPx and getScreenSize use no shared state.
 */
package com.torriren.jyhlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.cy.app.UtilContext;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Library facade: start-up, one SharedPreferences file for the app's simple settings, MD5 and
 * screen helpers.
 */
public class JyhLibrary {

    /** The SharedPreferences file every get/set/del helper works on. */
    public static final String PREFS_NAME = "jyhlibrary";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile JyhLibrary instance;

    private Context appContext;

    private JyhLibrary() {
    }

    public static JyhLibrary getInstance() {
        if (instance == null) {
            synchronized (JyhLibrary.class) {
                if (instance == null) {
                    instance = new JyhLibrary();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context and opens the preferences file once, so the first
     * read later does not have to load it.
     */
    public void initLibrary(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs(appContext);
    }

    private static SharedPreferences prefs(Context context) {
        if (context == null) {
            // If initLibrary has not run, appContext is null and the lookup goes through
            // UtilContext on every call.
            context = getInstance().appContext != null ? getInstance().appContext : UtilContext.getContext();
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setValueInPrefences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setValueInPrefences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setValueInPrefences(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void delValueInPrefences(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** The stored value as text; "" when the key is not set. */
    public static String getValueStringInPrefences(Context context, String key) {
        // Reading through getAll avoids a ClassCastException: an int 5 stored by the int setter
        // comes back as "5".
        Object value = prefs(context).getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The stored value as a number; 0 when the key is not set or is not a number. */
    public static int getValueIntegerInPrefences(Context context, String key) {
        // The long is cast down, so values beyond int range keep only their low 32 bits.
        return (int) toLong(prefs(context).getAll().get(key));
    }

    public static long getValueLongInPrefences(Context context, String key) {
        return toLong(prefs(context).getAll().get(key));
    }

    public static boolean getValueBooleanInPrefences(Context context, String key) {
        return getValueBooleanInPrefences(context, key, false);
    }

    public static boolean getValueBooleanInPrefences(Context context, String key, boolean defValue) {
        Object value = prefs(context).getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any non-zero number counts as true, for example 2; a string such as "yes" matches
            // neither string branch and yields defValue.
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        return defValue;
    }

    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                // The text is trimmed first, so " 12 " gives 12; "1.5" fails to parse and gives 0,
                // while a stored float 1.5 gives 1 through longValue.
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * MD5 of the text encoded with the given charset (null or blank: UTF-8), as 32 lower-case
     * hex digits.
     */
    public static String MD5(String text, String charsetName) {
        if (text == null) {
            text = "";
        }
        try {
            String charset = charsetName == null || charsetName.trim().length() == 0 ? "UTF-8" : charsetName.trim();
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The mask drops sign extension, so the negative byte 0xA3 still gives high nibble
                // a and low nibble 3, "a3", and every byte gives exactly two digits.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is treated as a broken runtime
            // rather than bad input.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is reported as the caller's error.
            throw new IllegalArgumentException(e);
        }
    }

    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
        // + 0.5, so 5 pixels.
        return (int) (dip * density + 0.5f);
    }

    /** Screen width (x) and height (y) in pixels. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
