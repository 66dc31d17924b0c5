// Stands in for the AMap SDK's HeatMapLayer. It keeps its options; a query sums the weights of the
// given points that lie in the same grid cell (CELL degrees) as the queried place.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class HeatMapLayer {
    static final double CELL = 0.001;
    private final AMap map;
    public final HeatMapLayerOptions options;
    private boolean visible = true;

    public HeatMapLayer(AMap map, HeatMapLayerOptions options) {
        this.map = map;
        this.options = options;
    }

    public boolean isVisible() {
        return visible;
    }

    public void destroy() {
        visible = false;
        synchronized (map) {
            map.heatMapLayers.remove(this);
        }
    }

    public HeatMapItem getHeatMapItem(LatLng latLng) {
        long row = (long) Math.floor(latLng.latitude / CELL), col = (long) Math.floor(latLng.longitude / CELL);
        double sum = 0;
        boolean found = false;
        for (WeightedLatLng point : options.weightedData) {
            if ((long) Math.floor(point.latLng.latitude / CELL) == row && (long) Math.floor(point.latLng.longitude / CELL) == col) {
                sum += point.intensity;
                found = true;
            }
        }
        return found ? new HeatMapItem(sum) : null;
    }
}
