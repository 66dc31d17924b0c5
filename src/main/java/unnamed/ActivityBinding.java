package unnamed;

import android.app.Activity;
import android.app.Application;

/**
 * One activity and its lifecycle, bound to the host of a page.
 */
public interface ActivityBinding {
    Activity getActivity();

    Lifecycle getLifecycle();

    ActionProvider getActionProvider();

    Application getApplication();

    Config getConfig();
}
