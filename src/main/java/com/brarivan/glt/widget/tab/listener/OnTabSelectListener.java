/*
 * Callback with separate methods for selecting a tab and reselecting it, each given the tab's
 * position.
 */
package com.brarivan.glt.widget.tab.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
