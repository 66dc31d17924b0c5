// Stands in for the AMap SDK's HeatMapLayerOptions: the heat map settings, kept as given.
package com.amap.api.maps.model;

import java.util.List;

public class HeatMapLayerOptions {
    public List<WeightedLatLng> weightedData;
    public double maxIntensity;
    public Gradient gradient;
    public int size, gap, minZoom, maxZoom, type;
    public float opacity, zIndex;

    public HeatMapLayerOptions weightedData(List<WeightedLatLng> data) {
        weightedData = data;
        return this;
    }

    public HeatMapLayerOptions maxIntensity(double maxIntensity) {
        this.maxIntensity = maxIntensity;
        return this;
    }

    public HeatMapLayerOptions gradient(Gradient gradient) {
        this.gradient = gradient;
        return this;
    }

    public HeatMapLayerOptions size(int size) {
        this.size = size;
        return this;
    }

    public HeatMapLayerOptions gap(int gap) {
        this.gap = gap;
        return this;
    }

    public HeatMapLayerOptions minZoom(int minZoom) {
        this.minZoom = minZoom;
        return this;
    }

    public HeatMapLayerOptions maxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
        return this;
    }

    public HeatMapLayerOptions opacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public HeatMapLayerOptions type(int type) {
        this.type = type;
        return this;
    }

    public HeatMapLayerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
