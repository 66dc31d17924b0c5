/*
 * Permission checks, requests and the settings screen for the app; requestPermission answers later
 * through PermissionCallback with a PermissionResult.
 */
package unnamed;

/**
 * The app's permission state and settings.
 */
public interface AppConfig {
    boolean isEnabled();

    boolean hasPermission(String permission);

    boolean hasPermissions(String[] permissions);

    boolean shouldShowRationale(String permission);

    void requestPermission(String permission, PermissionCallback callback);

    void openAppSettings();

    interface PermissionCallback {
        void onResult(PermissionResult result);
    }
}
