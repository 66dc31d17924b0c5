/*
 * Backs each named KeyValueStore with the application's private SharedPreferences file of that
 * name. Reads go straight to the preferences, and writes are committed with asynchronous apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.bailongma.global.AMapAppGlobal;

/**
 * StorageService whose stores are the application's SharedPreferences files of the same name.
 */
public class SharedPreferencesStorageService implements StorageService {

    @Override
    public KeyValueStore get(String name) {
        // A new wrapper is built on each get call, but repeated names share the same underlying
        // preferences file.
        final SharedPreferences prefs = AMapAppGlobal.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
        return new KeyValueStore() {
            @Override
            public String getString(String key, String def) {
                return prefs.getString(key, def);
            }

            @Override
            public long getLong(String key, long def) {
                // Throws ClassCastException if the key holds a value that is not a long.
                return prefs.getLong(key, def);
            }

            @Override
            public boolean getBoolean(String key, boolean def) {
                return prefs.getBoolean(key, def);
            }

            @Override
            public void putString(String key, String val) {
                // apply updates memory at once and writes to disk in the background, so a read
                // right after sees the new value but a crash may lose it.
                prefs.edit().putString(key, val).apply();
            }

            @Override
            public void remove(String key) {
                prefs.edit().remove(key).apply();
            }
        };
    }
}
