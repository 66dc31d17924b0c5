// Stands in for the AMap location SDK's TextUtils.
package com.amap.location.support.util;

public class TextUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
