package com.brarivan.glt.widget.keyboard.common.data;

/**
 * One function of the chat keyboard's tool panel: its icon resource and its name.
 */
public class AppBean {

    private int icon;
    private String funcName;

    public AppBean(int icon, String funcName) {
        this.icon = icon;
        this.funcName = funcName;
    }

    public int getIcon() {
        return icon;
    }

    public String getFuncName() {
        return funcName;
    }
}
