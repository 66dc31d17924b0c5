// Stands in for the AMap location SDK's location bean.
package com.amap.location.support.bean.location;

public class AmapLocation {
    private final double latitude;
    private final double longitude;

    public AmapLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
