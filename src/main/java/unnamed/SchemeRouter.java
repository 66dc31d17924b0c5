package unnamed;

import android.content.Intent;

import com.autonavi.minimap.ajx3.Ajx;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes scheme Intents to the script side. Until the script side says it is ready (its message
 * reaches onResult), Intents wait in order.
 */
public class SchemeRouter implements StateListener {
    public static final String EVENT_ROUTE_SCHEME = "_native_route_scheme";
    public boolean ready;
    public final List<Intent> pending = new ArrayList<>();

    @Override
    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized void enqueue(Intent intent) {
        pending.add(intent);
    }

    public void dispatch(Intent intent) {
        Ajx.getInstance().broadcast(EVENT_ROUTE_SCHEME, intent.getDataString());
    }

    @Override
    public void onResult(String message, ResultListener resultListener) {
        List<Intent> queued;
        synchronized (this) {
            ready = true;
            queued = new ArrayList<>(pending);
            pending.clear();
        }
        for (Intent intent : queued) {
            dispatch(intent);
        }
    }
}
