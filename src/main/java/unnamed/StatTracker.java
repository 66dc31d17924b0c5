/*
 * Forwards statistics to the AnalyticsTracker found through ServiceLocator. recordEvent passes its
 * arguments unchanged, and track joins category and event with a slash, as in "map/search".
 */
package unnamed;

import java.util.Map;

/**
 * Statistics events, sent to the analytics service.
 */
public class StatTracker {
    public static void recordEvent(String category, String event, String json) {
        ServiceLocator.getService(AnalyticsTracker.class).trackEvent(category, event, json);
    }

    public static void track(String category, String event, Map<String, String> params) {
        ServiceLocator.getService(AnalyticsTracker.class).track(category + "/" + event, params);
    }
}
