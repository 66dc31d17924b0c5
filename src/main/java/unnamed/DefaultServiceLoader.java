/*
 * A static registry maps each interface to its implementation keys. register adds a key or
 * replaces one for the same class, and getService returns the implementation class of the
 * highest-ranked enabled key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the implementations registered per interface and gives the enabled one of highest priority.
 */
public class DefaultServiceLoader implements ServiceLoader {

    /**
     * Static, so it is shared by every loader instance.
     */
    public static final Map<Class, List<ImplementationKey>> registry = new HashMap<>();

    public static synchronized void register(Class clazz, ImplementationKey implementationKey) {
        List<ImplementationKey> keys = registry.get(clazz);
        // The first registration for an interface creates its list.
        if (keys == null) {
            keys = new ArrayList<>();
            registry.put(clazz, keys);
        }
        // Registering an implementation again replaces its earlier entry.
        for (int i = keys.size() - 1; i >= 0; i--) {
            // Implementation classes are compared by identity, so a re-registered class loses its
            // old key wherever it sat, and the new key goes to the end.
            if (keys.get(i).getImplementationClass() == implementationKey.getImplementationClass()) {
                keys.remove(i);
            }
        }
        keys.add(implementationKey);
    }

    @Override
    public synchronized Class getService(Class clazz) {
        ImplementationKey best = null;
        List<ImplementationKey> keys = registry.get(clazz);
        if (keys != null) {
            for (ImplementationKey key : keys) {
                // On equal rank the earlier key in the list wins, because only a strictly greater
                // key replaces the current best.
                if (key.isEnabled() && (best == null || key.compareTo(best) > 0)) {
                    best = key;
                }
            }
        }
        // Null when the interface has no keys or none of them is enabled.
        return best == null ? null : best.getImplementationClass();
    }
}
