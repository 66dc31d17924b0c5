/*
 * Implements AppConfig with the application from AMapAppGlobal and the current map activity. Grant
 * checks go through ContextCompat. requestPermission asks the system from the map activity, then
 * calls back once when that same activity next resumes after the prompt, with the grant state read
 * at that moment. openAppSettings opens the system app-details page in a new task.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bailongma.global.AMapAppGlobal;

/**
 * AppConfig over the application's runtime permissions; a request is asked of the map activity
 * and answered when that activity resumes after the system prompt.
 */
public class AppPermissionConfig implements AppConfig {

    @Override
    public boolean isEnabled() {
        return AMapAppGlobal.getApplication() != null;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Checks against the application context, so AMapAppGlobal's application must already be
        // set.
        return ContextCompat.checkSelfPermission(AMapAppGlobal.getApplication(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        Activity activity = AMapAppGlobal.getNewMapActivity();
        // False whenever no map activity is held.
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    @Override
    public void requestPermission(final String permission, final PermissionCallback callback) {
        final Activity activity = AMapAppGlobal.getNewMapActivity();
        // If the permission is already granted, or there is no activity to ask from, this answers
        // at once with the current state (true or false) and shows no prompt.
        if (hasPermission(permission) || activity == null) {
            callback.onResult(new PermissionResult(permission, hasPermission(permission)));
            return;
        }
        // Added before the request so that the resume after the system dialog is caught; the
        // answered flag limits the callback to the first matching resume.
        ActivityLifecycleTracker.getInstance().addListener(new LifecycleListener() {
            boolean answered;

            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity && !answered) {
                    answered = true;
                    callback.onResult(new PermissionResult(permission, hasPermission(permission)));
                }
            }
        });
        PermissionManager.getInstance().markRequested(permission);
        // Request code 0; the grant is read on the later resume, not taken from the request's
        // result.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
    }

    @Override
    public void openAppSettings() {
        Application application = AMapAppGlobal.getApplication();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", application.getPackageName(), null));
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}
