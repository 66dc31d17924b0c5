// Stands in for the AMap SDK's HeatMapItem: one cell of a heat map and the summed weight in it.
package com.amap.api.maps.model;

public class HeatMapItem {
    private final LatLng center;
    private final double intensity;

    public HeatMapItem(LatLng center, double intensity) {
        this.center = center;
        this.intensity = intensity;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getIntensity() {
        return intensity;
    }
}
