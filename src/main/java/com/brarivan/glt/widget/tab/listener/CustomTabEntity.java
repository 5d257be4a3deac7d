/*
 * Describes one tab by its title and the drawable resource ids for its selected and unselected
 * states.
 */
package com.brarivan.glt.widget.tab.listener;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {

    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
