/*
 * Holds three int counts with getters and setters, and the block comment gives the meaning of
 * each. Every count defaults to 0, so an unset count reads as zero.
 */
package com.brarivan.glt.bean;

public class BeanDaiBanNum {
    /*
     {
    "zbCount": 交办中的数量,
    "dbCount": 待办的数量,
    "ybCount": 已办的数量,
       }
     */

    private int dbCount;

    public int getDbCount() {
        return dbCount;
    }

    public void setDbCount(int dbCount) {
        this.dbCount = dbCount;
    }

    public int getZbCount() {
        return zbCount;
    }

    public void setZbCount(int zbCount) {
        this.zbCount = zbCount;
    }

    public int getYbCount() {
        return ybCount;
    }

    public void setYbCount(int ybCount) {
        this.ybCount = ybCount;
    }

    private int zbCount;

    private int ybCount;
}
