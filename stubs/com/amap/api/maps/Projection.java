// Stands in for the AMap SDK's Projection: Web Mercator at the camera's zoom (256 px tiles), the
// camera target at the centre of a map view of the AMap's size.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom);
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double s = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double w = worldSize();
        return new Point((int) Math.round((x(latLng) - x(camera.target)) * w + map.width / 2.0),
                (int) Math.round((y(latLng) - y(camera.target)) * w + map.height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double w = worldSize();
        double x = x(camera.target) + (point.x - map.width / 2.0) / w;
        double y = y(camera.target) + (point.y - map.height / 2.0) / w;
        double lat = 90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, x * 360 - 180);
    }
}
