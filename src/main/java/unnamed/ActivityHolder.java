package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity last resumed and not yet destroyed; it listens to ActivityLifecycleTracker.
 */
public class ActivityHolder implements LifecycleListener {
    public static final ActivityHolder INSTANCE = new ActivityHolder();
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static Activity getActivity() {
        return current.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
