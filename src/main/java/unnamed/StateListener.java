/*
 * Declares a readiness check and a handler for a nullable string plus a result listener.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface StateListener {
    boolean isReady();

    void onResult(@Nullable String str, ResultListener resultListener);
}
