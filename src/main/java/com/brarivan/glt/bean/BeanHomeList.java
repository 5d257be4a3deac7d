/*
 * Pairs an int type with a title, both set by the constructor or through the public fields.
 */
package com.brarivan.glt.bean;

public class BeanHomeList {

    public String title;
    public int type;

    public BeanHomeList(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
