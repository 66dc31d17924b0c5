/*
 * Fallback converter that accepts every class and fills a new instance from a JSONObject by
 * reflection. It sets each non-static field whose name is a key, walking the class and then its
 * superclasses.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

import org.json.JSONObject;

/** Any other class from a JSON object: no-arg constructor, then each declared field found. */
public class BeanConverter implements JsonConverter {
    @Override
    public boolean supports(Class<?> cls) {
        return true;
    }

    @Override
    public Object convert(Object value, Type target) {
        if (!(value instanceof JSONObject)) {
            return null;
        }
        JSONObject object = (JSONObject) value;
        try {
            // Needs a no-arg constructor, which may be private since access is forced; without
            // one, the catch below logs and returns null.
            Constructor<?> constructor = TypeUtils.toRawClass(target).getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            // Stops before Object, so inherited fields are filled too; a name declared in both a
            // subclass and its superclass sets both fields from the same key.
            for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && object.has(field.getName())) {
                        field.setAccessible(true);
                        Object fieldValue = JsonConverters.convert(object.opt(field.getName()), field.getGenericType());
                        // A null result is skipped for primitive fields, which keep their default,
                        // because setting null on a primitive field throws.
                        if (fieldValue != null || !field.getType().isPrimitive()) {
                            field.set(bean, fieldValue);
                        }
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            Logger.logError(e);
            return null;
        }
    }
}
