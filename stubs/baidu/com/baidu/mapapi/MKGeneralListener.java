// A stand-in for the Baidu map SDK interface MKGeneralListener, used because that SDK cannot run in Robolectric.
package com.baidu.mapapi;

/** The listener type BMapManager.init takes; the stand-in never calls it, so it declares nothing. */
public interface MKGeneralListener {
}
