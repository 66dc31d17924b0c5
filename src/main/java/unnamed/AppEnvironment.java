/*
 * Holds the driver app's environment in mutable static fields that other code sets, and the
 * getters return them as they stand. The storage directory is the files directory of the
 * application held by AMapAppGlobal.
 */
package unnamed;

import com.bailongma.global.AMapAppGlobal;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The driver app's environment: mode, user, app key, server base URL and config values.
 */
public class AppEnvironment {
    public static boolean pcMode;
    public static String userId = "";
    public static String appKey = "";
    public static String baseUrl = "";
    public static final Map<String, String> configValues = new HashMap<String, String>();

    public static boolean isPcMode() {
        return pcMode;
    }

    public static String getStorageDir() {
        return getBaseDir().getAbsolutePath();
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * Reads the application that DriverApplication.onCreate sets on AMapAppGlobal, so call this
     * only after that has run.
     */
    public static File getBaseDir() {
        return AMapAppGlobal.getApplication().getFilesDir();
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns null for any key never put into configValues.
     */
    public static String getConfigValue(String key) {
        return configValues.get(key);
    }
}
