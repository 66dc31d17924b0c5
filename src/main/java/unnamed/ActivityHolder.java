package unnamed;

import android.app.Activity;

import com.bailongma.global.AMapAppGlobal;

/**
 * The activity last resumed and not yet destroyed, kept as AMapAppGlobal's map activity; it
 * listens to ActivityLifecycleTracker.
 */
public class ActivityHolder implements LifecycleListener {
    public static final ActivityHolder INSTANCE = new ActivityHolder();

    public static Activity getActivity() {
        return AMapAppGlobal.getNewMapActivity();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AMapAppGlobal.setNewMapActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getActivity() == activity) {
            AMapAppGlobal.setNewMapActivity(null);
        }
    }
}
