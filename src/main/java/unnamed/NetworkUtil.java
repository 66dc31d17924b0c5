/*
 * Keeps the config pipeline's version and groups state as strings in the private
 * "ajx_bundle_config" preferences, and reports the active network type.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.NetworkInfo;

/**
 * Config-pipeline state in SharedPreferences, and the current network type.
 */
public class NetworkUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ajx_bundle_config", Context.MODE_PRIVATE);
    }

    public static String getCachedVersion(Context context) {
        // Empty string until a version has been saved.
        return prefs(context).getString("config_version", "");
    }

    public static void saveConfigVersion(Context context, String version) {
        // apply writes to disk in the background, so a read right after already sees the new value
        // in memory.
        prefs(context).edit().putString("config_version", version).apply();
    }

    public static String getCachedGroups(Context context) {
        return prefs(context).getString("groups_state", "");
    }

    public static void saveGroupsState(Context context, String groups) {
        prefs(context).edit().putString("groups_state", groups).apply();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        // -1 only when there is no active network info; unlike NetworkBridgeImpl, the type is
        // returned even when the network is not connected.
        return info == null ? -1 : info.getType();
    }
}
