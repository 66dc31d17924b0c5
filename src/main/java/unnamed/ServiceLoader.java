package unnamed;

/**
 * Finds the implementation class registered for a service interface.
 */
public interface ServiceLoader {
    Class getService(Class clazz);
}
