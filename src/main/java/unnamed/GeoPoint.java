/*
 * Holds a latitude and longitude as the map SDK's LatLng, built once and never changed.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;

/**
 * A point on the map.
 */
public class GeoPoint {
    private final LatLng latLng;

    public GeoPoint(double latitude, double longitude) {
        latLng = new LatLng(latitude, longitude);
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
