// A stand-in for the Baidu map SDK class ItemizedOverlay, used because that SDK cannot run in Robolectric.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** A layer of markers. The map never taps on its own: callers (tests) call onTap(index). */
public class ItemizedOverlay extends Overlay {
    private final Drawable defaultMarker;
    private final MapView mapView;
    private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
        this.mapView = mapView;
    }

    public void addItem(OverlayItem item) {
        items.add(item);
    }

    public void addItem(List<OverlayItem> items) {
        this.items.addAll(items);
    }

    public OverlayItem getItem(int index) {
        return items.get(index);
    }

    /** A copy of the items, in the order they were added. */
    public ArrayList<OverlayItem> getAllItem() {
        return new ArrayList<OverlayItem>(items);
    }

    public int size() {
        return items.size();
    }

    public void removeAll() {
        items.clear();
    }

    public boolean onTap(int index) {
        return false;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
