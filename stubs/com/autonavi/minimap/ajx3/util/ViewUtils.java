// Stands in for the map SDK's view helpers.
package com.autonavi.minimap.ajx3.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
