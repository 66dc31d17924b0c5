package unnamed;

/**
 * Adds no members of its own.
 */
public interface TypedCallback<T> extends ValueProvider<T> {
}
