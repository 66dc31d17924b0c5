// Stands in for the AMap SDK's CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        CameraUpdate update = new CameraUpdate();
        update.target = latLng;
        return update;
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        CameraUpdate update = newLatLng(latLng);
        update.zoom = zoom;
        return update;
    }

    /**
     * The update leaves zoom unset, so the camera keeps its previous zoom. The AMap SDK fits the
     * zoom to the bounds.
     */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        CameraUpdate update = new CameraUpdate();
        update.bounds = bounds;
        update.target = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        update.paddingLeft = left;
        update.paddingRight = right;
        update.paddingTop = top;
        update.paddingBottom = bottom;
        return update;
    }
}
