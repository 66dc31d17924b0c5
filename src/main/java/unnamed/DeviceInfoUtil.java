/*
 * Joins manufacturer, model and API level with slashes, giving a value like "maker/model/33".
 */
package unnamed;

import android.os.Build;

/**
 * Device description.
 */
public class DeviceInfoUtil {
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT;
    }
}
