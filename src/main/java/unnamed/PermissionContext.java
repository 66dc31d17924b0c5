/*
 * Supplies the Application, an ActionProvider and a Config to its users.
 */
package unnamed;

import android.app.Application;

public interface PermissionContext {
    Application getApplication();
    ActionProvider getActionProvider();
    Config getConfig();
}
