/*
 * Keeps config values in a synchronized in-memory map and reads them back as strings. It also
 * gives the app's label from the package manager.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value app config plus the app's display name.
 */
public class Config {
    private final Map<String, Object> values = new HashMap<>();

    public String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public synchronized String getString(String key) {
        Object value = values.get(key);
        // A value of any type is turned into text; a missing key, or a key stored with null, gives
        // null.
        return value == null ? null : String.valueOf(value);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }
}
