package unnamed;

import java.util.Map;

/**
 * CRO service state; its events go to the analytics sink.
 */
public class CroConfig {
    private static final CroConfig INSTANCE = new CroConfig();
    public long activeStartTime;

    public static CroConfig getInstance() {
        return INSTANCE;
    }

    public void sendEvent(Map<String, String> event) {
        ServiceLocator.getService(AnalyticsTracker.class).track("cro", event);
    }
}
