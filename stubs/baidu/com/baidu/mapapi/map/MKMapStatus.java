// A stand-in for the Baidu map SDK class MKMapStatus, used because that SDK cannot run in Robolectric.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A snapshot of the map state reported to MKMapStatusChangeListener. */
public class MKMapStatus {
    public float zoom;
    public GeoPoint targetGeo;
}
