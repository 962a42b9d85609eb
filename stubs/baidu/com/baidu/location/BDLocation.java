// A stand-in for the Baidu location SDK class BDLocation, used because that SDK cannot run in Robolectric.
package com.baidu.location;

/** One location result handed to a BDLocationListener. */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    int locType;
    double latitude;
    double longitude;
    String city;
    float radius;
    float derect;

    public BDLocation() {
    }

    public int getLocType() { return locType; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getCity() { return city; }

    /** Accuracy of the fix in metres. */
    public float getRadius() { return radius; }

    /** Bearing of the fix in degrees. */
    public float getDerect() { return derect; }
}
