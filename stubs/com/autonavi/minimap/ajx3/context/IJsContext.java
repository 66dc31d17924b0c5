// Stands in for the AJX script engine's JS context, which renders a node of the page to a bitmap.
package com.autonavi.minimap.ajx3.context;

import android.graphics.Bitmap;

public interface IJsContext {
    Bitmap snapShotFromNodeID(String nodeId);
}
