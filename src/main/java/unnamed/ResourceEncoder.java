package unnamed;

/**
 * Writes a decoded resource of type T to the disk cache.
 */
public interface ResourceEncoder<T> {
}
