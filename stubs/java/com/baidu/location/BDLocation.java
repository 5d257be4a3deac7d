// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one location fix with its
// address parts.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    /**
     * This type is never changed here, so every fix reads as a network fix (161), while the Baidu
     * SDK sets the type for each fix, such as 61 for GPS or 167 on a server error.
     */
    private int locType = TypeNetWorkLocation;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private String addrStr;

    public BDLocation() {
    }

    static BDLocation fromSetting(LocationSetting s, boolean withAddress) {
        BDLocation l = new BDLocation();
        l.latitude = s.latitude;
        l.longitude = s.longitude;
        if (withAddress) {
            l.province = s.province;
            l.city = s.city;
            l.district = s.district;
            l.street = s.street;
            l.streetNumber = s.streetNumber;
            l.addrStr = s.address;
        }
        return l;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
