// A stand-in for the Baidu map SDK interface MKMapStatusChangeListener, used because that SDK cannot run in Robolectric.
package com.baidu.mapapi.map;

public interface MKMapStatusChangeListener {
    void onMapStatusChange(MKMapStatus mapStatus);
}
