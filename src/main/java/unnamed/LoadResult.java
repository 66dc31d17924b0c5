package unnamed;

/**
 * How a loaded resource is shown on its target (a transition); none means shown at once.
 */
public interface LoadResult<R> {
}
