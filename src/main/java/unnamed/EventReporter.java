package unnamed;

/**
 * Sends a named event with its payload to the analytics service.
 */
public class EventReporter {
    public static void report(String event, String payload) {
        ServiceLocator.getService(AnalyticsTracker.class).trackEvent("event", event, payload);
    }
}
