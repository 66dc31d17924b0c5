package unnamed;

import android.app.Activity;

/**
 * Tells the share callback activity that the share SDK's request (onResume) or response (onPause)
 * has arrived.
 */
public interface ActivityCallback {
    void onResume(Activity activity);

    void onPause(Activity activity);
}
