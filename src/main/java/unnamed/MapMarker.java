/*
 * Parses a marker's JSON into MarkerOptions and the points the camera should fit. show then adds
 * it to the AMap once, and release takes it off again. parse must succeed before show has any
 * effect.
 */
package unnamed;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A marker from JSON: {"lat","lon","title","anchorX","anchorY","zIndex","extent":[{"lat","lon"}]}.
 * Its extent points (its position and the extent) are what the camera fits.
 */
public class MapMarker implements MapLayer {
    public final AMap aMap;
    public final int id;
    public MarkerOptions options;
    /**
     * Empty until a parse succeeds, so a layer that was never parsed adds no points to a camera
     * fit.
     */
    public LatLng[] extentPoints = new LatLng[0];
    public Marker marker;

    public MapMarker(AMap aMap, int id) {
        this.aMap = aMap;
        this.id = id;
    }

    public boolean parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // lat and lon are required; if either is missing, getDouble throws and parse returns
            // false.
            LatLng position = new LatLng(json.getDouble("lat"), json.getDouble("lon"));
            // Anchor defaults to 0.5, 1, which puts the bottom centre of the icon on the point;
            // zIndex defaults to 1.
            options = new MarkerOptions().position(position).title(json.optString("title"))
                    .anchor((float) json.optDouble("anchorX", 0.5), (float) json.optDouble("anchorY", 1))
                    .zIndex(json.optInt("zIndex", 1));
            JSONArray extent = json.optJSONArray("extent");
            int n = extent == null ? 0 : extent.length();
            // The marker's own position fills the first slot, so an extent of 2 points gives an
            // array of 3 and no extent gives 1.
            LatLng[] points = new LatLng[n + 1];
            points[0] = position;
            for (int i = 0; i < n; i++) {
                JSONObject p = extent.getJSONObject(i);
                points[i + 1] = new LatLng(p.getDouble("lat"), p.getDouble("lon"));
            }
            // Assigned only after every extent point parses. A bad extent entry leaves the old
            // points in place, but options has already been replaced.
            extentPoints = points;
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    public void show() {
        // Adds the marker once; later calls do nothing until release clears it.
        if (options != null && marker == null) {
            marker = aMap.addMarker(options);
        }
    }

    public void release() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    public LatLng[] getExtentPoints() {
        return extentPoints;
    }
}
