/*
 * Builds a HashMap from a JSONObject, one entry per key. The value type comes from the target's
 * second type argument, and each value goes back through JsonConverters.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** Maps (HashMap) from a JSON object, values of the second type argument. */
public class MapConverter implements JsonConverter {
    @Override
    public boolean supports(Class<?> cls) {
        return Map.class.isAssignableFrom(cls);
    }

    @Override
    public Object convert(Object value, Type target) {
        // Any value other than a JSONObject, JSONArray included, gives null.
        if (!(value instanceof JSONObject)) {
            return null;
        }
        JSONObject object = (JSONObject) value;
        Map<String, Object> result = new HashMap<>();
        Type valueType = TypeUtils.typeArgument(target, 1);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Object as the value type keeps the raw org.json values. Otherwise each value is
            // converted, so Map<String, Integer> from {"a":1} turns 1 into the type Integer.
            result.put(key, valueType == Object.class ? object.opt(key) : JsonConverters.convert(object.opt(key), valueType));
        }
        return result;
    }
}
