/*
 * Pairs an implementation class with a description, a priority and an enabled flag, and orders
 * keys by ascending priority. In a sorted collection the lowest priority value comes first, and
 * the description doubles as the string form.
 */
package unnamed;

public class ImplementationKey implements Comparable<ImplementationKey> {

    public final String description;
    public final boolean enabled;

    public final Class implementationClass;

    public final int priority;

    @Override
    public int compareTo(ImplementationKey implementationKey) {
        // Subtraction gives the order: priority 3 against 1 returns 2, so the first key sorts
        // after the second.
        return getPriority() - implementationKey.getPriority();
    }

    /**
     * Throws RuntimeException when key or cls is null.
     */
    public ImplementationKey(String key, Class cls, int priority, boolean enabled) {
        if (key == null || cls == null) {
            throw new RuntimeException("key和implementation不应该为空");
        }
        // The key string is kept as the description and returned by toString.
        this.description = key;
        this.implementationClass = cls;
        this.priority = priority;
        this.enabled = enabled;
    }

    public Class getImplementationClass() {
        return this.implementationClass;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
