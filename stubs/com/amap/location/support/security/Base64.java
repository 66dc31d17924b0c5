// Stands in for the AMap location SDK's Base64 (flags as in android.util.Base64).
package com.amap.location.support.security;

public class Base64 {
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
