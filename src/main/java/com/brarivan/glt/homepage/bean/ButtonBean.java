package com.brarivan.glt.homepage.bean;

/**
 * One entry button of a home header: its title, icon resource, position index and, for the
 * category headers, the web-page code it opens.
 */
public class ButtonBean {

    private String name;
    private int iconRes;
    private int index;
    private String code;

    public ButtonBean(String name, int iconRes, int index) {
        this(name, iconRes, index, null);
    }

    public ButtonBean(String name, int iconRes, int index, String code) {
        this.name = name;
        this.iconRes = iconRes;
        this.index = index;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIndex() {
        return index;
    }

    public String getCode() {
        return code;
    }
}
