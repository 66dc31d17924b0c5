package unnamed;

/**
 * A loaded resource handed through transformations and transcoders.
 */
public interface Resource<T> {
    T get();
}
