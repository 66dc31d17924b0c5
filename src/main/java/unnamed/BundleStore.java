/*
 * Keeps the bundle pipeline's state in one private SharedPreferences file. It holds the saved
 * groups, the last publish response, file states per version, an added flag per file, and status
 * and code integers per slot. Writes use apply, so they reach disk later but later reads see them
 * at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.bailongma.global.AMapAppGlobal;

/**
 * Publish-pipeline state and per-slot status codes, kept in SharedPreferences.
 */
public class BundleStore {
    private static final String NAME = "ajx_bundle_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String loadGroups(Context context) {
        return prefs(context).getString("groups", "");
    }

    public static void saveGroups(Context context, String groups) {
        prefs(context).edit().putString("groups", groups).apply();
    }

    public static String loadPublishResponse(Context context) {
        return prefs(context).getString("publish_response", "");
    }

    public static void saveResponse(Context context, String response) {
        prefs(context).edit().putString("publish_response", response).apply();
    }

    /**
     * Each version has its own key; for example, version "3" reads file_states_3, and a missing
     * key gives an empty string.
     */
    public static String loadFileStates(Context context, String version) {
        return prefs(context).getString("file_states_" + version, "");
    }

    public static void saveFileStates(Context context, String version, String json) {
        prefs(context).edit().putString("file_states_" + version, json).apply();
    }

    public static void markFileAdded(Context context, String fileName) {
        prefs(context).edit().putBoolean("added_" + fileName, true).apply();
    }

    public static void reportState(int slot, Context context, int value) {
        prefs(context).edit().putInt("status_" + slot, value).apply();
    }

    /**
     * A missing slot reads as 0; getCode reads code_<slot>, a key separate from the status that
     * reportState writes.
     */
    public static int getStatus(int slot, Context context) {
        return prefs(context).getInt("status_" + slot, 0);
    }

    public static int getCode(int slot, Context context) {
        return prefs(context).getInt("code_" + slot, 0);
    }

    /**
     * Clears every key in the file, including the file states of all versions, using
     * AMapAppGlobal's application instead of a passed context.
     */
    public static void clear() {
        prefs(AMapAppGlobal.getApplication()).edit().clear().apply();
    }
}
