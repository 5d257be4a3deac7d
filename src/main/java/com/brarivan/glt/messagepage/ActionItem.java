package com.brarivan.glt.messagepage;

import android.graphics.drawable.Drawable;

/**
 * One entry of the chat message popup (copy, delete, ...): its title and an optional icon.
 */
public class ActionItem {

    private CharSequence title;
    private Drawable icon;

    public ActionItem(CharSequence title) {
        this(null, title);
    }

    public ActionItem(Drawable icon, CharSequence title) {
        this.icon = icon;
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
