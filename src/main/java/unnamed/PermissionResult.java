/*
 * Holds a permission name and whether it was granted; isGranted returns the same value as the
 * public field.
 */
package unnamed;

/**
 * The outcome of a permission request.
 */
public class PermissionResult {
    public final String permission;
    public final boolean granted;

    public PermissionResult(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
