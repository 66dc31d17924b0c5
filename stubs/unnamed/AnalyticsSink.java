// Stands in for the app maker's analytics service: it logs each event and keeps it in a list.
package unnamed;

import android.util.Log;

import com.bailongma.router.interfaces.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RouterService(interfaces = AnalyticsTracker.class, singleton = true)
public class AnalyticsSink implements AnalyticsTracker {
    public final List<String> events = new ArrayList<String>();

    @Override
    public synchronized void trackEvent(String category, String event, String payload) {
        record(category + "|" + event + "|" + payload);
    }

    @Override
    public synchronized void track(String event, Map<String, String> params) {
        record(event + "|" + params);
    }

    private void record(String line) {
        Log.i("Analytics", line);
        events.add(line);
    }
}
