package com.brarivan.glt.utils;

/**
 * The phone book's contact order; the same order as MyPinyinComparator.
 */
public class PinyinComparator1 extends MyPinyinComparator {
}
