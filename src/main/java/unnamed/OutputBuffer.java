package unnamed;

/**
 * A connection's I/O loop: posted tasks run on it in order.
 */
public interface OutputBuffer extends ConnectionInfo {
    void post(Runnable runnable);
}
