// Stands in for the host app behind NativeBridge: it logs and keeps each action it is asked to run.
package unnamed;

import android.util.Log;

import com.bailongma.router.interfaces.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

@RouterService(interfaces = NativeBridge.class, singleton = true)
public class HostNativeBridge implements NativeBridge {
    public final List<String> actions = new ArrayList<String>();

    @Override
    public synchronized void invoke(Object callback, String action, Object params) {
        Log.i("NativeBridge", action + " " + params);
        actions.add(action);
    }
}
