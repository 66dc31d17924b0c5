package unnamed;

/**
 * Told when a connection ends: with the exception, or null when it closed cleanly.
 */
public interface ErrorListener {
    void onError(Exception ex);
}
