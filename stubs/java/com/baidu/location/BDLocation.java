// Stand-in for the Baidu location SDK's BDLocation (not served): one located position. The
// coordinates are those Android reports (WGS84); the address fields come from Android's Geocoder
// (Android has no township field, so getTown() stays null).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    /** No position could be had (no provider, or the location permission is missing). */
    public static final int TypeServerError = 167;

    int locType;
    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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

    public String getTown() {
        return null;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
