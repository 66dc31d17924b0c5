/*
 * Builds a Date from epoch milliseconds given as a JSON number or as numeric text; any other value
 * gives null.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Date;

/** Dates from epoch milliseconds, as a number or as text. */
public class DateConverter implements JsonConverter {
    @Override
    public boolean supports(Class<?> cls) {
        return cls == Date.class;
    }

    @Override
    public Object convert(Object value, Type target) {
        if (value instanceof Number) {
            // longValue truncates fractions, so 1.9 becomes 1 ms.
            return new Date(((Number) value).longValue());
        }
        // Text that is not a whole number throws NumberFormatException.
        return value instanceof String ? new Date(Long.parseLong((String) value)) : null;
    }
}
