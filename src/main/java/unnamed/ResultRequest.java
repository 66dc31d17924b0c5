package unnamed;

/**
 * A request handed to a ResultHolder.
 */
public interface ResultRequest {
}
