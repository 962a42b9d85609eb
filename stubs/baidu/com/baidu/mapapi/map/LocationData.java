// A stand-in for the Baidu map SDK class LocationData, used because that SDK cannot run in Robolectric.
package com.baidu.mapapi.map;

/** The position shown by MyLocationOverlay. */
public class LocationData {
    public double latitude;
    public double longitude;
    public float accuracy;
    public float direction;
}
