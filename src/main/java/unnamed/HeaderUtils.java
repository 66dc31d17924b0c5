package unnamed;

import java.util.List;
import java.util.Map;

public final class HeaderUtils {
    /** The first value of a header, matching its name in any case; null when absent. */
    public static String getFirst(Map<String, List<String>> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
