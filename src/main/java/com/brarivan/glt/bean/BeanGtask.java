package com.brarivan.glt.bean;

/**
 * Holder of the to-do list types. The to-do screens only declare lists of these types; the rows
 * they show come from BeanNewDaiBan.
 */
public class BeanGtask {

    public static class BeanGtaskList {

        public static class BeanGtaskGroupList {
        }
    }
}
