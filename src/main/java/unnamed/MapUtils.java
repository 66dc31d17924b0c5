/*
 * Static helpers that convert between screen pixels and map coordinates through the AMap
 * projection, and measure the distance between two GeoPoints.
 */
package unnamed;

import android.graphics.Point;
import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

public class MapUtils {

    public static LatLng toLatLng ( AMap map, int x, int y ) {
        Point point = new Point(x,y);
        return map.getProjection().fromScreenLocation(point);
    }

    public static float distanceBetween( GeoPoint from, GeoPoint to ) {
        // Location.distanceBetween writes the distance in meters into index 0. One slot is enough
        // because bearings are stored only when the array is longer.
        float results[] = new float[1];
        Location.distanceBetween( from.getLatLng().getLatitude(), from.getLatLng().getLongitude(),
        to.getLatLng().getLatitude(), to.getLatLng().getLongitude(), results);
        return results[0];
    }


    public static Point toScreenPoint (AMap map, float latitude, float longitude) {
        // The float arguments are widened to double for LatLng, so the point is only as precise as
        // a float.
        LatLng latLng = new LatLng(latitude, longitude);
        return map.getProjection().toScreenLocation(latLng);
    }
}
