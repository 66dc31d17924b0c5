package unnamed;

/**
 * The lifecycle of a bound page; passed through only.
 */
public interface Lifecycle {
}
