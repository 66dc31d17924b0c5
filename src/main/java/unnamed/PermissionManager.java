/*
 * Checks grants against the system and keeps, in memory for one shared instance, the names of the
 * permissions requested so far. The record is lost when the process ends.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Grant checks, and the permissions asked for so far in this process.
 */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();
    /**
     * Guarded by this instance's lock through the synchronized methods.
     */
    private final Set<String> requested = new HashSet<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context, String permission) {
        // Asks the system each time and neither reads nor changes the requested set.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public synchronized void markRequested(String permission) {
        // Adding the same permission twice leaves a single entry.
        requested.add(permission);
    }

    public synchronized boolean isRequested(String permission) {
        return requested.contains(permission);
    }
}
