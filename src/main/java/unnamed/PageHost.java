package unnamed;

import android.content.Context;

/**
 * The host of a page or of the app: the PermissionContext members, plus the context they stand on.
 */
public interface PageHost extends PermissionContext {
    default Context getContext() {
        return getApplication();
    }
}
