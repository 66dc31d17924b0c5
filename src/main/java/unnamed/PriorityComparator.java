/*
 * Orders classes by their VirtualApp annotation priority, ascending, so a sort using it places
 * lower priorities first.
 */
package unnamed;

import com.bailongma.annotation.VirtualApp;

import java.util.Comparator;

public class PriorityComparator implements Comparator<Class<?>> {
    @Override
    public int compare(Class<?> object1, Class<?> object2) {
        // A null class ties with any other class.
        if (object1 == null || object2 == null) {
            return 0;
        }

        VirtualApp app1 = object1.getAnnotation(VirtualApp.class);
        VirtualApp app2 = object2.getAnnotation(VirtualApp.class);
        // A class lacking VirtualApp also ties with every class.
        if (app1 == null || app2 == null) {
            return 0;
        }

        // For example, priorities 5 and 3 give 1, placing the first class after the second.
        if (app1.priority() > app2.priority()) {
            return 1;
        } else if (app1.priority() < app2.priority()) {
            return -1;
        } else {
            return 0;
        }
    }
}
