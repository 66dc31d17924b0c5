// Stands in for the AMap location SDK's debug log.
package com.amap.location.support.log;

import android.util.Log;

public class ALLog {
    public static void d(Throwable e) {
        Log.d("ALLog", String.valueOf(e), e);
    }
}
