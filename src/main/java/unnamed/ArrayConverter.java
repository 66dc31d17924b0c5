/*
 * Converts a JSONArray into a Java array of the target's component type, converting each element
 * through JsonConverters; any other input gives null.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

import org.json.JSONArray;

/** Arrays from a JSON array, each element converted to the component type. */
public class ArrayConverter implements JsonConverter {
    @Override
    public boolean supports(Class<?> cls) {
        return cls.isArray();
    }

    @Override
    public Object convert(Object value, Type target) {
        if (!(value instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) value;
        // A generic array type such as List<String>[] keeps its generic component type, so
        // elements convert with their type arguments; a plain class uses its component class.
        Type component = target instanceof GenericArrayType ? ((GenericArrayType) target).getGenericComponentType()
                : TypeUtils.toRawClass(target).getComponentType();
        Object result = Array.newInstance(TypeUtils.toRawClass(component), array.length());
        for (int i = 0; i < array.length(); i++) {
            Object element = JsonConverters.convert(array.opt(i), component);
            // Elements that convert to null are not set, so the slot keeps its default: null, or 0
            // in a primitive array.
            if (element != null) {
                Array.set(result, i, element);
            }
        }
        return result;
    }
}
