// A stand-in for the Baidu map SDK class GeoPoint, used because that SDK cannot run in Robolectric.
package com.baidu.platform.comapi.basestruct;

/** A latitude / longitude pair in millionths of a degree. */
public class GeoPoint {
    private int latitudeE6;
    private int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() { return latitudeE6; }

    public void setLatitudeE6(int latitudeE6) { this.latitudeE6 = latitudeE6; }

    public int getLongitudeE6() { return longitudeE6; }

    public void setLongitudeE6(int longitudeE6) { this.longitudeE6 = longitudeE6; }
}
