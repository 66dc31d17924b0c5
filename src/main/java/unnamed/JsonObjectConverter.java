/*
 * Returns org.json objects and arrays unchanged. supports accepts only JSONObject and JSONArray;
 * convert returns the value only when it is an instance of the target's raw class, so a JSONArray
 * aimed at JSONObject gives null.
 */
package unnamed;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

/** org.json objects and arrays, returned as they are. */
public class JsonObjectConverter implements JsonConverter {
    @Override
    public boolean supports(Class<?> cls) {
        return cls == JSONObject.class || cls == JSONArray.class;
    }

    @Override
    public Object convert(Object value, Type target) {
        return TypeUtils.toRawClass(target).isInstance(value) ? value : null;
    }
}
