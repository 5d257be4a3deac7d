// Part of the stand-in for the Baidu location SDK (com.baidu.location), a location service that is
// not rebuilt here. The device position comes from a setting instead: the Java system properties
// glt.location.lat, glt.location.lng, glt.location.province, glt.location.city,
// glt.location.district, glt.location.street, glt.location.streetNumber and glt.location.address.
// Unset values fall back to a real place in Chengdu (Tianfu Avenue); an unset address is the parts
// joined in Chinese order. The same setting answers the reverse geocoder of the map stand-in.
package com.baidu.location;

public final class LocationSetting {

    public static final double DEFAULT_LAT = 30.5728;
    public static final double DEFAULT_LNG = 104.0668;

    public final double latitude;
    public final double longitude;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String streetNumber;
    public final String address;

    private LocationSetting() {
        latitude = number("glt.location.lat", DEFAULT_LAT);
        longitude = number("glt.location.lng", DEFAULT_LNG);
        province = text("glt.location.province", "四川省");
        city = text("glt.location.city", "成都市");
        district = text("glt.location.district", "武侯区");
        street = text("glt.location.street", "天府大道中段");
        streetNumber = text("glt.location.streetNumber", "");
        address = text("glt.location.address", province + city + district + street + streetNumber);
    }

    /** The setting as it is now (read afresh each time, so a test may change it). */
    public static LocationSetting current() {
        return new LocationSetting();
    }

    private static String text(String key, String def) {
        String v = System.getProperty(key);
        return v != null ? v : def;
    }

    private static double number(String key, double def) {
        String v = System.getProperty(key);
        if (v == null || v.trim().length() == 0) {
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
