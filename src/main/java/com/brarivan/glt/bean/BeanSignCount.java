/*
 * Holds one public int, signtimes, with accessors; it reads 0 until set.
 */
package com.brarivan.glt.bean;

public class BeanSignCount {
    public int signtimes;

    public int getSigntimes() {
        return signtimes;
    }

    public void setSigntimes(int signtimes) {
        this.signtimes = signtimes;
    }
}
