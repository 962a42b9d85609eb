// A stand-in for the Baidu map SDK class Overlay, used because that SDK cannot run in Robolectric.
package com.baidu.mapapi.map;

/** Common base of the layers kept in MapView.getOverlays(); nothing is drawn. */
public abstract class Overlay {
}
