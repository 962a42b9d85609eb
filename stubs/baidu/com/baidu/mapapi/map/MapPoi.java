// A stand-in for the Baidu map SDK class MapPoi, used because that SDK cannot run in Robolectric.
package com.baidu.mapapi.map;

/** A point of interest on the map; the stand-in has none. */
public class MapPoi {
}
