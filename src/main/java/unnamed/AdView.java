package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Per-activity delegate that does the share SDK's work for the callback activity.
 */
public interface AdView {
    void initialize(Bundle savedState, Activity activity, ActivityCallback callback);

    void finish(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);
}
