/*
 * Turns a scene's JSON text into the navigation SDK's CustomOverlayScene. The "id" field is
 * required, and the whole object is passed along as well.
 */
package unnamed;

import com.amap.sctx.driver.overlay.CustomOverlayScene;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the navigation SDK's overlay scene from its JSON, {"id":..., ...}.
 */
public class OverlayScenes {
    public static CustomOverlayScene parseScene(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return new CustomOverlayScene(json.getString("id"), json);
        } catch (JSONException | NullPointerException e) {
            Logger.logException(e);
            return null;
        }
    }
}
