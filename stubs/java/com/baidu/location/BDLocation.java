/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one fix reported by
 * LocationClient. As in the SDK, a failed fix has latitude and longitude 4.9E-324
 * (Double.MIN_VALUE).
 */
package com.baidu.location;

public class BDLocation {

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
