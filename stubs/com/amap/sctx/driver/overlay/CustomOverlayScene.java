// Stands in for the AMap driver SDK's custom overlay scene: a named scene and its settings.
package com.amap.sctx.driver.overlay;

import org.json.JSONObject;

public class CustomOverlayScene {
    public final String id;
    public final JSONObject options;

    public CustomOverlayScene(String id, JSONObject options) {
        this.id = id;
        this.options = options;
    }
}
