package unnamed;

import android.graphics.Bitmap;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text label drawn by the JS page, shared by point items and overlays through its id. The
 * picture comes from a snapshot of the page's node.
 */
public class Label {
    public final String jsContext;
    public final boolean unscaled;
    public final int id;
    public String text;
    public JSONObject style;
    public Bitmap snapshot;
    public boolean released;

    public Label(String jsContext, boolean unscaled, int id) {
        this.jsContext = jsContext;
        this.unscaled = unscaled;
        this.id = id;
    }

    public boolean parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            text = json.optString("text");
            style = json.optJSONObject("style");
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    public void setSnapshot(IAjxContext context, Bitmap snapshot) {
        this.snapshot = snapshot;
    }

    public void release() {
        snapshot = null;
        released = true;
    }
}
