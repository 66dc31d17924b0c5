/*
 * Converts JSON values to primitives, their wrappers and String. Text and booleans go through
 * String.valueOf, and numbers go through a double, except that longs are read exactly.
 */
package unnamed;

import java.lang.reflect.Type;

/** Primitives, their wrappers and String, from text, numbers or booleans. */
public class PrimitiveConverter implements JsonConverter {
    @Override
    public boolean supports(Class<?> cls) {
        // A Number subclass is claimed only if it lives in java.lang, so BigDecimal and
        // AtomicInteger are not; the && binds tighter than the ||.
        return cls.isPrimitive() || cls == String.class || cls == Boolean.class || cls == Character.class
                || Number.class.isAssignableFrom(cls) && cls.getName().startsWith("java.lang.");
    }

    @Override
    public Object convert(Object value, Type target) {
        // JSONObject.NULL maps to null, even for a primitive target.
        if (value == null || value == org.json.JSONObject.NULL) {
            return null;
        }
        Class<?> cls = TypeUtils.toRawClass(target);
        String s = String.valueOf(value);
        if (cls == String.class) {
            return s;
        } else if (cls == boolean.class || cls == Boolean.class) {
            return Boolean.valueOf(s);
        } else if (cls == char.class || cls == Character.class) {
            // Only the first character is kept: "yes" gives 'y', and empty text gives null.
            return s.isEmpty() ? null : s.charAt(0);
        }
        double d;
        try {
            // Text that is not a number gives null instead of throwing.
            d = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
        if (cls == int.class || cls == Integer.class) {
            // The cast truncates toward zero, so "3.9" becomes 3.
            return (int) d;
        } else if (cls == long.class || cls == Long.class) {
            // Long skips the double so that values beyond 2^53 keep every digit; BigDecimal also
            // accepts decimals and truncates "7.5" to 7.
            return value instanceof Number ? ((Number) value).longValue() : new java.math.BigDecimal(s).longValue();
        } else if (cls == short.class || cls == Short.class) {
            return (short) d;
        } else if (cls == byte.class || cls == Byte.class) {
            return (byte) d;
        } else if (cls == float.class || cls == Float.class) {
            return (float) d;
        }
        // Any other target, double included, gets the double itself.
        return d;
    }
}
