package unnamed;

/**
 * Listener handed along with a StateListener result.
 */
public interface ResultListener {
}
