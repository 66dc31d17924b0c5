package unnamed;

/**
 * Whether the app is in the background, as the registered ActivityLifecycleTracker reports it.
 */
public class AppState {
    public static boolean isInBackground() {
        return !ActivityLifecycleTracker.getInstance().inForeground;
    }
}
