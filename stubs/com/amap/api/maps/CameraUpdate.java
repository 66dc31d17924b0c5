// Stands in for the AMap SDK's CameraUpdate: a camera change, kept as given.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    public LatLng target;
    public float zoom = Float.NaN;
    public LatLngBounds bounds;
    public int paddingLeft, paddingRight, paddingTop, paddingBottom;
}
