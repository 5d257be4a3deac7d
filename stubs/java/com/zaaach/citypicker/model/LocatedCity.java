/*
 * Stand-in for the zaaach CityPicker library (com.zaaach.citypicker 2.0.x, not served by any
 * registry): the city the device's location resolved to, shown at the top of the picker.
 */
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
