package unnamed;

import org.json.JSONObject;

/**
 * Sends a category/event pair with JSON data to the analytics service.
 */
public class ReportHelper {
    public static void reportEvent(String category, String event, JSONObject data) {
        ServiceLocator.getService(AnalyticsTracker.class).trackEvent(category, event, String.valueOf(data));
    }
}
