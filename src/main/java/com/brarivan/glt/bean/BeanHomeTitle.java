package com.brarivan.glt.bean;

/**
 * One tab of a list screen: index is the type key sent to the server (e.g. perType "1"), name
 * the tab title.
 */
public class BeanHomeTitle {

    private String index;
    private String name;

    public BeanHomeTitle(String index, String name) {
        this.index = index;
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
