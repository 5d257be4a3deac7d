package com.brarivan.glt.utils;

import android.os.Build;

import java.nio.charset.Charset;

/**
 * Turns Chinese characters into pinyin for sorting name lists by letter. From Android 7 (API 24)
 * the ICU transliterator "Han-Latin" gives the full pinyin, without tone marks. On older systems a
 * character of the GB2312 level-1 range (sorted by pinyin there) gets the initial letter of its
 * pinyin from the classic boundary table. Other characters are kept as they are.
 */
public class CharacterParser {

    private static CharacterParser sInstance;

    /** GB2312 code of the first character of each initial letter (I, U and V begin no syllable). */
    private static final int[] GB_BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] GB_LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private Object mTransliterator;
    private boolean mTransliteratorTried;

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /**
     * The pinyin of the text, lower case, syllables run together: "张三" gives "zhangsan",
     * "Tom 1" stays "Tom 1". Null gives "".
     */
    public String getSelling(String chs) {
        if (chs == null || chs.length() == 0) {
            return "";
        }
        String latin = transliterate(chs);
        if (latin != null) {
            return latin;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            char letter = c >= 0x4E00 && c <= 0x9FA5 ? gbInitial(c) : 0;
            sb.append(letter != 0 ? letter : c);
        }
        return sb.toString();
    }

    /**
     * The first letter of the text's pinyin in upper case ("张三" gives "Z"), or its first
     * character when that is no letter ("1号" gives "1"); "#" for empty text.
     */
    public static String getFirstLetter(String chs) {
        String selling = getInstance().getSelling(chs == null ? null : chs.trim());
        if (selling.length() == 0) {
            return "#";
        }
        return selling.substring(0, 1).toUpperCase();
    }

    private synchronized String transliterate(String chs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }
        if (!mTransliteratorTried) {
            mTransliteratorTried = true;
            try {
                mTransliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (Throwable e) {
                LogUtils.e("CharacterParser", "no Han-Latin transliterator: " + e);
            }
        }
        if (mTransliterator == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            if (c >= 0x3400 && c <= 0x9FFF) {
                // Each character on its own, so the syllables are joined without the spaces the
                // transliterator puts between them.
                String py = ((android.icu.text.Transliterator) mTransliterator).transliterate(String.valueOf(c));
                sb.append(py.trim().toLowerCase());
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static char gbInitial(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        } catch (Exception e) {
            return 0;
        }
        if (bytes.length != 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        if (code < GB_BOUNDS[0] || code >= GB_BOUNDS[GB_BOUNDS.length - 1]) {
            return 0;
        }
        for (int i = GB_LETTERS.length - 1; i >= 0; i--) {
            if (code >= GB_BOUNDS[i]) {
                return GB_LETTERS[i];
            }
        }
        return 0;
    }
}
