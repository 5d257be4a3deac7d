/*
 * Stand-in for the zaaach CityPicker library (com.zaaach.citypicker 2.0.x, not served by any
 * registry): a city the picker lists.
 */
package com.zaaach.citypicker.model;

public class City {
    private final String name;
    private final String province;
    private final String code;

    public City(String name, String province, String code) {
        this.name = name;
        this.province = province;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getCode() {
        return code;
    }
}
