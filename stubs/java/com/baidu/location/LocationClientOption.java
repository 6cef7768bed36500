/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): how
 * LocationClient locates. openGps lets it read the GPS provider; scanSpan >= 1000 ms makes it
 * report repeatedly while started, otherwise once. The coordinate type is accepted, but
 * coordinates are reported as Android gives them (no conversion).
 */
package com.baidu.location;

public class LocationClientOption {

    private int scanSpan = 0;
    private boolean openGps = false;

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }
}
