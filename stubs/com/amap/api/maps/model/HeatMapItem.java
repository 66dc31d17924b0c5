// Stands in for the AMap SDK's HeatMapItem: one cell of a heat map and the summed weight in it.
package com.amap.api.maps.model;

public class HeatMapItem {
    private final double intensity;

    public HeatMapItem(double intensity) {
        this.intensity = intensity;
    }

    public double getIntensity() {
        return intensity;
    }
}
