package unnamed;

import java.util.Map;

/**
 * Analytics service looked up through ServiceLocator.
 */
public interface AnalyticsTracker {
    void trackEvent(String category, String event, String payload);

    void track(String event, Map<String, String> params);
}
