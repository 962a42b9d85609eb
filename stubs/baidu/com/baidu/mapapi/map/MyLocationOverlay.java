// A stand-in for the Baidu map SDK class MyLocationOverlay, used because that SDK cannot run in Robolectric.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

/** The layer showing the user's own position; it only holds what it is given. */
public class MyLocationOverlay extends Overlay {
    private final MapView mapView;
    private LocationData data;
    private Drawable marker;
    private boolean compassEnabled;

    public MyLocationOverlay(MapView mapView) {
        this.mapView = mapView;
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public void enableCompass() {
        compassEnabled = true;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    /** Called for a tap on the position marker; the stand-in never taps. */
    protected boolean dispatchTap() {
        return false;
    }
}
