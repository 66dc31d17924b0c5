/*
 * Collects string and int values by key in a plain HashMap; a repeated key keeps the last value
 * put.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters handed to a launched page.
 */
public class RequestParams {
    public final Map<String, Object> values = new HashMap<String, Object>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }
}
