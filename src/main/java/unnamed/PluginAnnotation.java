/*
 * Collects plugin classes under a lock and returns a fresh copy sorted with PriorityComparator, so
 * sorting never reorders the stored list.
 */
package unnamed;

import com.autonavi.common.ISingletonService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The index of plugin classes, given in @VirtualApp priority order.
 */
public class PluginAnnotation implements ISingletonService {
    private final List<Class<?>> classes = new ArrayList<>();

    public synchronized void register(Class<?> pluginClass) {
        classes.add(pluginClass);
    }

    public synchronized List getClasses() {
        // Copying first lets callers iterate or change the returned list without touching the
        // shared one.
        List<Class<?>> sorted = new ArrayList<>(classes);
        Collections.sort(sorted, new PriorityComparator());
        return sorted;
    }
}
