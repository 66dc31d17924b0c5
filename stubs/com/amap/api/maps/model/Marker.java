// Stands in for the AMap SDK's Marker: one marker on the AMap stand-in, until it is removed.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    public final MarkerOptions options;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void setTitle(String title) {
        options.title = title;
    }

    public void remove() {
        synchronized (map) {
            map.markers.remove(this);
        }
    }
}
