// A stand-in for the Baidu map SDK class MapController, used because that SDK cannot run in Robolectric.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Changes the map state at once; the map then posts onMapStatusChange to the main looper and,
 * for animateTo, onMapAnimationFinish after it.
 */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(float zoom) {
        mapView.change(mapView.centre(), zoom, false);
    }

    public void setCenter(GeoPoint point) {
        mapView.change(point, mapView.zoom(), false);
    }

    public void animateTo(GeoPoint point) {
        mapView.change(point, mapView.zoom(), true);
    }
}
