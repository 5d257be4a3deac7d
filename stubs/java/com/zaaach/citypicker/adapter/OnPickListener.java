/*
 * Stand-in for the zaaach CityPicker library (com.zaaach.citypicker 2.0.x, not served by any
 * registry): what the picker reports to its owner.
 */
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    /** A city was picked; position is its row in the list. */
    void onPick(int position, City data);

    /** The user asked to locate again (the located row had no city); answer with CityPicker.locateComplete. */
    void onLocate();
}
