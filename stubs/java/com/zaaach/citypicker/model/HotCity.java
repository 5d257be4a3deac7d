/*
 * Stand-in for the zaaach CityPicker library (com.zaaach.citypicker 2.0.x, not served by any
 * registry): a city the picker offers in its "hot cities" group.
 */
package com.zaaach.citypicker.model;

public class HotCity extends City {
    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }
}
