package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bundle-map entry: the bundle name and its source.
 */
public class BundleMapInfo {
    public String name;
    public String source;

    public BundleMapInfo(Context context, String json, boolean local) throws JSONException {
        JSONObject obj = new JSONObject(json);
        this.name = obj.getString("name");
        this.source = obj.optString("source", null);
    }
}
