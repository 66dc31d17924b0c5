package unnamed;

import java.lang.reflect.Type;

/** Turns a JSON value (org.json object, array, or plain value) into a value of the target type. */
public interface JsonConverter {
    boolean supports(Class<?> cls);

    Object convert(Object value, Type target);
}
