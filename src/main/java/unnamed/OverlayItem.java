/*
 * Parses an overlay's position, value and label from JSON and shows it as an AMap marker, whose
 * title is the label's text, or else the value. show adds the marker once, setValue retitles it in
 * place, and release removes it so show can add it again.
 */
package unnamed;

import android.util.LruCache;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An overlay from JSON: {"lat","lon","value","labelId"}. It is shown as a marker whose title is
 * its label's text, or else its value.
 */
public class OverlayItem implements MapLayer {
    public final AMap aMap;
    public final int id;
    /**
     * Shared with whoever creates labels; this item only reads from it.
     */
    public final LruCache<Integer, Label> labelCache;
    public double latitude;
    public double longitude;
    public int value;
    public Label label;
    public Marker marker;

    public OverlayItem(AMap aMap, int id, LruCache<Integer, Label> labelCache) {
        this.aMap = aMap;
        this.id = id;
        this.labelCache = labelCache;
    }

    public boolean parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // lat and lon are required; missing either one makes parse return false.
            latitude = json.getDouble("lat");
            longitude = json.getDouble("lon");
            value = json.optInt("value");
            // The label is resolved once, at parse time. A missing labelId looks up -1, and a
            // label not in the cache, or evicted from it, leaves label null.
            label = labelCache.get(json.optInt("labelId", -1));
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    private String title() {
        // A label wins over the value, so an overlay with value 7 but no label is titled "7".
        return label != null ? label.text : String.valueOf(value);
    }

    public void show() {
        if (marker == null) {
            marker = aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(title()));
        }
    }

    public void release() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    public void setValue(int value) {
        this.value = value;
        // With a label present the title is unchanged, since title() ignores the value.
        if (marker != null) {
            marker.setTitle(title());
        }
    }

    public double[] getPosition() {
        return new double[]{latitude, longitude};
    }

    public MapLayer findLayer(int layerId) {
        // Matches only its own id; an overlay holds no child layers.
        return layerId == id ? this : null;
    }
}
