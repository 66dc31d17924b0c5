/*
 * Turns a JSON string into the enum constant of that name on the target's raw class; any value
 * that is not a string gives null.
 */
package unnamed;

import java.lang.reflect.Type;

/** Enum constants by name. */
public class EnumConverter implements JsonConverter {
    @Override
    public boolean supports(Class<?> cls) {
        return cls.isEnum();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Object convert(Object value, Type target) {
        return value instanceof String ? Enum.valueOf((Class) TypeUtils.toRawClass(target), (String) value) : null;
    }
}
