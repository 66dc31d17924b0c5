// Stands in for the AJX engine's StringUtils colour parsing (#RRGGBB or #AARRGGBB).
package com.autonavi.minimap.ajx3.util;

import android.graphics.Color;

public class StringUtils {
    public static int parseColor(String color) {
        return parseColor(color, 0);
    }

    public static int parseColor(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }
}
