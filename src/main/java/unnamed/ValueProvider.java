package unnamed;

/**
 * Base of typed callbacks; declares no members.
 */
public interface ValueProvider<T> {
}
