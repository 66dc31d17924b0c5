/*
 * Turns a JSON array into an ArrayList or a HashSet, choosing by the target's raw class, and
 * converts each element to the target's first type argument.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/** Lists (ArrayList) and sets (HashSet) from a JSON array, elements of the type argument. */
public class CollectionConverter implements JsonConverter {
    @Override
    public boolean supports(Class<?> cls) {
        return Collection.class.isAssignableFrom(cls);
    }

    @Override
    public Object convert(Object value, Type target) {
        if (!(value instanceof JSONArray)) {
            // Any value that is not an array, including null, gives null rather than an empty
            // collection.
            return null;
        }
        JSONArray array = (JSONArray) value;
        // A target such as Set<String> gets a HashSet, so duplicate elements collapse into one;
        // any other collection type gets an ArrayList.
        Collection<Object> result = Set.class.isAssignableFrom(TypeUtils.toRawClass(target)) ? new HashSet<>() : new ArrayList<>();
        Type element = TypeUtils.typeArgument(target, 0);
        for (int i = 0; i < array.length(); i++) {
            // When the element type resolves to Object, the raw JSON value is kept; otherwise
            // JsonConverters converts it to the element type.
            result.add(element == Object.class ? array.opt(i) : JsonConverters.convert(array.opt(i), element));
        }
        return result;
    }
}
