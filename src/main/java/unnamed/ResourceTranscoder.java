package unnamed;

/**
 * Converts a resource of one type into a resource of another.
 */
public interface ResourceTranscoder<Z, R> {
}
