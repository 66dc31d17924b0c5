package unnamed;

/**
 * The I/O loop a connection runs on.
 */
public interface ConnectionInfo {
}
