package unnamed;

/**
 * Registers a service implementation under an interface for ServiceLocator.
 */
public class ServiceRegistry {
    public static void register(Class clazz, String key, Class implementation, int priority, boolean enabled) {
        DefaultServiceLoader.register(clazz, new ImplementationKey(key, implementation, priority, enabled));
    }
}
