// Stands in for the host app's page launcher behind ModuleLauncher: it logs and keeps each page launch asked of it
// (the page class and its parameters). The start hands it to ConversationUtils.
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HostPageLauncher implements ModuleLauncher {
    public final List<Class<?>> pages = new ArrayList<Class<?>>();
    public final List<RequestParams> params = new ArrayList<RequestParams>();

    @Override
    public synchronized void launch(Class<?> page, RequestParams params) {
        Log.i("ModuleLauncher", page.getName() + " " + params.values);
        pages.add(page);
        this.params.add(params);
    }
}
