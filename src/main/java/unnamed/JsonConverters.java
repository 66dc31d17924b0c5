/*
 * Turns JSON text or already parsed values into an instance of a requested Java type by trying a
 * registered list of converters in order and returning the first non-null result.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.a_2;
import org.json.alipay.b;

/**
 * Manages the conversion of JSON object to bean instance
 */
public final class JsonConverters {
    /**
     * Shared and mutable; list order is the order in which converters are tried.
     */
    public static List<JsonConverter> converters = new ArrayList<JsonConverter>();
    public static final Object fromJson(String json, Type type) {
        // Null or empty input yields null without consulting any converter.
        if (json == null || json.length() == 0) {
            return null;
        }
        json = json.trim();
        Object parsed = null;
        // Only the first and last characters of the trimmed text decide the parse; text like 42 or
        // a quoted string goes to the converters unparsed.
        if (json.startsWith("[") && json.endsWith("]")) {
            parsed = new a_2(json);
        } else if (json.startsWith("{") && json.endsWith("}")) {
            parsed = new b(json);
        } else {
            return convert(json, type);
        }
        return convert(parsed, type);
    }


    public static final <T> T convert(Object value, Type targetType) {

        for (JsonConverter converter : converters) {
            if (converter.supports(TypeUtils.toRawClass(targetType))) {
                Object result = converter.convert(value, targetType);
                // A null result lets the next supporting converter try; if none succeeds, the
                // caller gets null.
                if (result != null) {
                    return (T) result;
                }
            }
        }
        return null;
    }

    static {
        // PrimitiveConverter is tried first and BeanConverter last.
        converters.add(new PrimitiveConverter());
        converters.add(new ArrayConverter());
        converters.add(new CollectionConverter());
        converters.add(new MapConverter());
        converters.add(new JsonObjectConverter());
        converters.add(new DateConverter());
        converters.add(new EnumConverter());
        converters.add(new BeanConverter());
    }
}
