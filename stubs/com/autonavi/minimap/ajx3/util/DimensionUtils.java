// Stands in for the AJX engine's DimensionUtils: a standard unit is one density-independent pixel.
package com.autonavi.minimap.ajx3.util;

import android.content.res.Resources;

public class DimensionUtils {
    public static int standardUnitToPixel(int value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }
}
