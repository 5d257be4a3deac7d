package com.brarivan.glt.utils;

import java.util.List;

public class UtilList {

    /**
     * True when the list is not null and holds at least one element.
     */
    public static boolean notEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
