// A stand-in for the Baidu location SDK interface BDLocationListener, used because that SDK cannot run in Robolectric.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** Declared because a caller overrides it; the stand-in never calls it. */
    void onReceivePoi(BDLocation poiLocation);
}
