package unnamed;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * Supplies a non-null set of image request managers.
 */
public interface RequestManagerProvider {

    @NonNull
    Set<ImageRequestManager> getRequestManagers();
}
