// A stand-in for the Baidu location SDK class LocationClientOption, used because that SDK cannot run in Robolectric.
package com.baidu.location;

/** Settings read by LocationClient. */
public class LocationClientOption {
    public static final int GpsFirst = 1;
    public static final int NetWorkFirst = 2;

    int priority;
    boolean openGps;
    String coorType;
    int scanSpan;
    String addrType;

    public void setPriority(int priority) { this.priority = priority; }

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setCoorType(String coorType) { this.coorType = coorType; }

    /** Milliseconds between fixes; values below 1000 mean a single fix per request. */
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    public void setAddrType(String addrType) { this.addrType = addrType; }
}
