package com.brarivan.glt.utils;

import com.brarivan.glt.bean.LinkMan;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter (LinkMan.getSortLetters, the upper-case first letter of
 * the name's pinyin): A to Z first, then every other sign ("#", digits, symbols) in character
 * order. Contacts with the same letter keep their order (Collections.sort is stable).
 */
public class MyPinyinComparator implements Comparator<LinkMan> {

    @Override
    public int compare(LinkMan a, LinkMan b) {
        String la = letter(a);
        String lb = letter(b);
        boolean aLetter = isLetter(la);
        boolean bLetter = isLetter(lb);
        if (aLetter != bLetter) {
            return aLetter ? -1 : 1;
        }
        return la.compareTo(lb);
    }

    private static String letter(LinkMan man) {
        String s = man == null ? null : man.getSortLetters();
        return s == null || s.length() == 0 ? "#" : s.substring(0, 1).toUpperCase();
    }

    private static boolean isLetter(String s) {
        char c = s.charAt(0);
        return c >= 'A' && c <= 'Z';
    }
}
