package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Told of activity lifecycle events and of the app going to the foreground or background.
 */
public interface LifecycleListener {
    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    default void onActivityDestroyed(Activity activity) {
    }

    default void onForeground() {
    }

    default void onBackground() {
    }
}
